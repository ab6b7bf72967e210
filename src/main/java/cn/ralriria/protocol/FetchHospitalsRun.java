/*
 * Builds a hospitals request with no parameter map and reads the reply into a flat list of
 * Hospitals, with helpers to fetch one by index and to list all names in order.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.Hospitals;

import com.alibaba.fastjson.annotation.JSONField;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.List;
import java.util.Stack;

public class FetchHospitalsRun extends QuickRunObjectBase {

	public static class FetchHospitalsResultBean extends
			HttpResultBeanBase {
		private List<Hospitals> body = new Stack<Hospitals>();

		public List<Hospitals> getBody() {
			return body;
		}

		public void setBody(List<Hospitals> body) {
			this.body = body;
		}

		@JSONField(serialize = false)
		public Hospitals getHospitalsByIdx(int idx) {
			return body.get(idx);
		}

		/**
		 * Position i holds the name from getHospitalsByIdx(i); an empty body yields an empty
		 * array.
		 */
		@JSONField(serialize = false)
		public String[] getHospitalsToStr() {
			String[] strs = new String[body.size()];
			for (int i = 0; i < body.size(); i++)
				strs[i] = body.get(i).getName();
			return strs;
		}
	}

	public FetchHospitalsRun() {
		super(LURLInterface.GET_getHospitals(),
				FetchHospitalsResultBean.class);
	}

}
