/*
 * Passes a waste type id and device id, optionally with weight and cutting values, for the
 * get_CreateWaste_url endpoint. The result bean's body holds the created record's serial number,
 * creation time and order id.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class WasteCreateRun extends QuickRunObjectBase {
	public WasteCreateRun(String MedWasteTypeId, String MedWasteDeviceId) {
		// The two-argument form delegates here with "" for Weight and Cutting, so both keys are
		// always present and are empty when not given.
		this(MedWasteTypeId, MedWasteDeviceId, "", "");
	}

	public WasteCreateRun(final String MedWasteTypeId,
			final String MedWasteDeviceId, final String weight,
			final String Cutting) {
		super(LURLInterface.get_CreateWaste_url(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("MedWasteTypeId", MedWasteTypeId);
				put("MedWasteDeviceId", MedWasteDeviceId);
				put("Weight", weight);
				put("Cutting", Cutting);
			}
		}, MedWasteCreateResultBean.class);
	}

	public static class MedWasteResultItem {
		private String SER_NUMBER;
		private String CREATE_TIME;
		private String ORDER_ID;

		public String getSER_NUMBER() {
			return SER_NUMBER;
		}

		public void setSER_NUMBER(String sER_NUMBER) {
			SER_NUMBER = sER_NUMBER;
		}

		public String getCREATE_TIME() {
			return CREATE_TIME;
		}

		public void setCREATE_TIME(String cREATE_TIME) {
			CREATE_TIME = cREATE_TIME;
		}

		public String getORDER_ID() {
			return ORDER_ID;
		}

		public void setORDER_ID(String oRDER_ID) {
			ORDER_ID = oRDER_ID;
		}

	}

	public static class MedWasteCreateResultBean extends HttpResultBeanBase {

		/**
		 * body starts as an empty item, so getBody() does not return null before a value is set.
		 */
		private MedWasteResultItem body = new MedWasteResultItem();

		public MedWasteResultItem getBody() {
			return body;
		}

		public void setBody(MedWasteResultItem body) {
			this.body = body;
		}

	}
}
