/*
 * Fetches the attachment types set up for the current user's hospital, narrowed to the given work
 * types. The hospital ID is taken from DataInstance when the run is built. The reply is parsed
 * into AttacheTypeResultBean, a list of AttacheTypeItem records.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.DataInstance;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * 按工作类型取本医院的附加类型
 *
 */
public class AttacheTypeRun extends QuickRunObjectBase {

	public AttacheTypeRun(final String WorkTypes) {
		super(LURLInterface.FetchHospitalAttacheType(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				// Read at construction, so DataInstance must already hold a user with a hospital.
				put("HospitalId", DataInstance.getInstance().getUserBody().getHospital().getHospitalId());
				put("WorkTypes", WorkTypes);
			}
		}, AttacheTypeResultBean.class);
	}

	public static class AttacheTypeResultBean extends HttpResultBeanBase {
		/**
		 * Empty by default, so callers get an empty list rather than null when no body is set.
		 */
		private List<AttacheTypeItem> body = new Stack<AttacheTypeItem>();

		public List<AttacheTypeItem> getBody() {
			return this.body;
		}

		public void setBody(List<AttacheTypeItem> body) {
			this.body = body;
		}
	}

	/**
	 * One attachment type from the reply. Every field is held as a String, Enable included, so
	 * callers compare it as text rather than as a boolean.
	 */
	public static class AttacheTypeItem {
		private String Content;
		private String TransportTypeId;
		private String WorkTypes;
		private String HospitalId;
		private String Unit;
		private String Enable;

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public String getTransportTypeId() {
			return TransportTypeId;
		}

		public void setTransportTypeId(String transportTypeId) {
			TransportTypeId = transportTypeId;
		}

		public String getWorkTypes() {
			return WorkTypes;
		}

		public void setWorkTypes(String workTypes) {
			WorkTypes = workTypes;
		}

		public String getHospitalId() {
			return HospitalId;
		}

		public void setHospitalId(String hospitalId) {
			HospitalId = hospitalId;
		}

		public String getUnit() {
			return Unit;
		}

		public void setUnit(String unit) {
			Unit = unit;
		}

		public String getEnable() {
			return Enable;
		}

		public void setEnable(String enable) {
			Enable = enable;
		}
	}
}
