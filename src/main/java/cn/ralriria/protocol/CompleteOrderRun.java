/*
 * Marks an order complete by its ID and reads the reply with CloseOrderRun.OrderResultBean, so
 * both order calls yield an Orders body.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class CompleteOrderRun extends QuickRunObjectBase{
	public CompleteOrderRun(final String OrderId) {
		super(LURLInterface.GET_CompleteOrder(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				put("OrderId",OrderId);
			}
		},CloseOrderRun.OrderResultBean.class);
	}
}
