/*
 * Requests group info for a GroupId and maps the reply into GroupInfoResultBean, whose body is a
 * MyMeetingOrderRun.MeetingOrderItem.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class IMGroupInfoRun extends QuickRunObjectBase {
	public IMGroupInfoRun(final String GroupId) {
		super(LURLInterface.GET_GROUP_INFO(), new HashMap<String, String>() {
			{
				put("GroupId", GroupId);
			}

			// Where this static field sits in the class body has no effect on the initializer
			// above.
			private static final long serialVersionUID = 1L;
		}, GroupInfoResultBean.class);
	}

	public static class GroupInfoResultBean extends HttpResultBeanBase {
		/**
		 * Unlike the other result beans here, body has no default, so getBody returns null until a
		 * value is set.
		 */
		private MyMeetingOrderRun.MeetingOrderItem body;

		public MyMeetingOrderRun.MeetingOrderItem getBody() {
			return body;
		}

		public void setBody(MyMeetingOrderRun.MeetingOrderItem body) {
			this.body = body;
		}

	}

}
