/*
 * Requests the contact list for the current user's hospital and parses the reply into
 * AddressResultBean, whose body is a list of Contacts.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.Contacts;
import cn.ralriria.entity.DataInstance;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * 取通讯录配置
 *
 */
public class AddressRun extends QuickRunObjectBase{
	public AddressRun() {
		super(LURLInterface.GET_ADDRESS(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				// The hospital ID is read from the DataInstance singleton when the constructor
				// runs, so the user body and its hospital must already be loaded.
				put("HospitalId", DataInstance.getInstance()
						.getUserBody().getHospital().getHospitalId());
			}
		}, AddressResultBean.class);
	}

	public static class AddressResultBean extends HttpResultBeanBase {
		/**
		 * Starts as an empty list, so a bean whose body is never set returns an empty list rather
		 * than null.
		 */
		private List<Contacts> body = new Stack<Contacts>();

		public List<Contacts> getBody() {
			return this.body;
		}

		public void setBody(List<Contacts> body) {
			this.body = body;
		}
	}
}
