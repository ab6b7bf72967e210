/*
 * Builds paged order-list requests that send the current user's id and an Offset. The two nested
 * subclasses differ only in the URL they pass. Both map replies into FetchOrdersResultBean, whose
 * body is a list of Orders, and FetchTodoOrdersListRun reuses that result type too.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Orders;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FetchOrdersBaseRun extends QuickRunObjectBase {

	public FetchOrdersBaseRun(String url, final String Offset) {
		super(url, new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				// Read from the DataInstance singleton while the request is built. If
				// getUserBody() returns null, this line throws NullPointerException.
				put("UserId", DataInstance.getInstance().getUserBody().getUserId());
				put("Offset", Offset);
			}
		}, FetchOrdersResultBean.class);
	}

	public static class FetchOrdersResultBean extends HttpResultBeanBase {

		/**
		 * Empty by default, so a reply with no body still yields an empty list.
		 */
		private List<Orders> body = new Stack<Orders>();

		public List<Orders> getBody() {
			return body;
		}

		public void setBody(List<Orders> body) {
			this.body = body;
		}

	}

	public static class FetchActiveOrdersRun extends FetchOrdersBaseRun {

		public FetchActiveOrdersRun(String Offset) {
			super(LURLInterface.GET_FetchActiveOrders(), Offset);
		}

	}

	public static class FetchOrdersRun extends FetchOrdersBaseRun {

		public FetchOrdersRun(String Offset) {
			super(LURLInterface.GET_FetchOrders(), Offset);
		}

	}

}
