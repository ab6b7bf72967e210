/*
 * Asks the server to close an order by its ID and parses the reply into OrderResultBean, which
 * CompleteOrderRun also uses.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.Orders;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class CloseOrderRun extends QuickRunObjectBase{
	public CloseOrderRun(final String OrderId) {
		super(LURLInterface.GET_CloseOrder(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				put("OrderId",OrderId);
			}
		},OrderResultBean.class);
	}
	

	public static class OrderResultBean extends HttpResultBeanBase {
		/**
		 * Defaults to an empty Orders object, so getBody returns an object even before a body is
		 * set.
		 */
		private Orders body = new Orders();
		public Orders getBody() {
			return body;
		}
		public void setBody(Orders body) {
			this.body = body;
		}
	}
}
