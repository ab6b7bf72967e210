/*
 * Requests a page of messages for the current user, 20 per page, from an int Offset. The reply is
 * mapped into MessagesResultBean, a list of Messages that is empty by default.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Messages;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class Fetch_MessagesRun extends QuickRunObjectBase {

	public Fetch_MessagesRun(final int Offset) {
		super(LURLInterface.GET_Fetch_Messages(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("UserId", DataInstance.getInstance().getUserBody().getUserId());
				put("PageSize", "20");
				// The map holds only Strings, so the int is converted; for example, Offset 40
				// becomes "40".
				put("Offset", String.valueOf(Offset));
			}
		}, MessagesResultBean.class);
	}

	public static class MessagesResultBean extends HttpResultBeanBase {
		private List<Messages> body = new Stack<Messages>();

		public List<Messages> getBody() {
			return body;
		}

		public void setBody(List<Messages> body) {
			this.body = body;
		}

	}

}
