/*
 * Builds the hospital-list request, which passes no parameter map. The reply becomes a list of
 * HospitalGroupItem, each a group name with its list of Hospitals. Each group has helpers to pick
 * one hospital by index or to list the names.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.Hospitals;

import com.alibaba.fastjson.annotation.JSONField;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.List;
import java.util.Stack;

public class FetchHospitalListByUserRun extends
		QuickRunObjectBase {

	public static class HospitalsResultBean extends HttpResultBeanBase {
		private List<HospitalGroupItem> Body = new Stack<HospitalGroupItem>();

		public List<HospitalGroupItem> getBody() {
			return Body;
		}

		public void setBody(List<HospitalGroupItem> body) {
			Body = body;
		}
	}

	public static class HospitalGroupItem {
		private String GroupName;
		/**
		 * The field shares its name with its type Hospitals. In expressions such as Hospitals.get,
		 * the simple name means this field, because Java prefers a variable over a type.
		 */
		private List<Hospitals> Hospitals = new Stack<Hospitals>();

		public String getGroupName() {
			return GroupName;
		}

		public void setGroupName(String groupName) {
			GroupName = groupName;
		}

		public List<Hospitals> getHospitals() {
			return Hospitals;
		}

		public void setHospitals(List<Hospitals> hospitals) {
			Hospitals = hospitals;
		}

		@JSONField(serialize = false)
		public Hospitals getHospitalsByIdx(int idx) {
			return Hospitals.get(idx);
		}

		@JSONField(serialize = false)
		public String[] getHospitalsToStr() {
			String[] strs = new String[Hospitals.size()];
			for (int i = 0; i < Hospitals.size(); i++)
				strs[i] = Hospitals.get(i).getName();
			return strs;
		}
	}

	public FetchHospitalListByUserRun() {
		super(LURLInterface.FetchHospitalListByUserV3(),
				HospitalsResultBean.class);
	}

}
