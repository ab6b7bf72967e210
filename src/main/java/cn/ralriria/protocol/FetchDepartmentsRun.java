/*
 * Builds a departments request for one hospital: the constructor gives the base class a
 * LURLInterface endpoint, a map holding HospitalId, and FetchDepartmentResultBean as the reply
 * type.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.Departments;

import com.alibaba.fastjson.annotation.JSONField;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FetchDepartmentsRun extends QuickRunObjectBase {

	public static class FetchDepartmentResultBean extends
			HttpResultBeanBase {
		private List<Departments> body = new Stack<Departments>();

		public List<Departments> getBody() {
			return body;
		}

		public void setBody(List<Departments> body) {
			this.body = body;
		}

		/**
		 * fastjson skips this when serializing; an idx outside 0 to size - 1 throws
		 * IndexOutOfBoundsException.
		 */
		@JSONField(serialize = false)
		public Departments getDepartmentsByIdx(int idx) {
			return body.get(idx);
		}

		/**
		 * Position i of the array holds the name from getDepartmentsByIdx(i), so an empty body
		 * gives an empty array.
		 */
		@JSONField(serialize = false)
		public String[] getDepartmentsToStr() {
			String[] strs = new String[body.size()];
			for (int i = 0; i < body.size(); i++)
				strs[i] = body.get(i).getName();
			return strs;
		}
	}

	public FetchDepartmentsRun(final String HospitalId) {
		super(LURLInterface.GET_FetchDepartments(),
				new HashMap<String, String>() {
					private static final long serialVersionUID = 1L;

					{
						put("HospitalId", HospitalId);
					}
				}, FetchDepartmentResultBean.class);
	}

}
