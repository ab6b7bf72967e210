/*
 * Requests the users for a WorkTypeMode, limited to the hospital of the current user. The reply is
 * mapped into FetchTodoUsersListResultBean, whose body is a list of Users that is empty by
 * default.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Users;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FetchTodoUsersListRun extends QuickRunObjectBase {

	public FetchTodoUsersListRun(final String WorkTypeMode) {
		super(LURLInterface.FetchTodoUsersList(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("WorkTypeMode", WorkTypeMode);
				// Goes through the user body and then its hospital while the request is built. If
				// either returns null, this line throws NullPointerException.
				put("HospitalId", DataInstance.getInstance().getUserBody().getHospital().getHospitalId());
			}
		}, FetchTodoUsersListResultBean.class);
	}

	public static class FetchTodoUsersListResultBean extends HttpResultBeanBase {

		private List<Users> body = new Stack<Users>();

		public List<Users> getBody() {
			return body;
		}

		public void setBody(List<Users> body) {
			this.body = body;
		}
	}
}
