/*
 * Fetches all users with an empty parameter map and parses the reply body as a list of Users.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.Users;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FetchAllUsersRun extends QuickRunObjectBase {
	public static class FetchAllUsersListResultBean extends HttpResultBeanBase {
		/**
		 * Empty Stack by default, so getBody is never null before setBody.
		 */
		private List<Users> body=new Stack<>();

		public List<Users> getBody() {
			return body;
		}

		public void setBody(List<Users> body) {
			this.body = body;
		}
		
	}

	public FetchAllUsersRun() {
		// The map is empty but not null, unlike FetchBadgeNumbersRun, which passes null.
		super(LURLInterface.Fetch_All_Users(),new HashMap<String, String>()
				{
					private static final long serialVersionUID = 1L;
				}, FetchAllUsersListResultBean.class);
	}
	
}
