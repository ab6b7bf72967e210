/*
 * Passes an order id, a star value and feedback text, all as strings, for the GET_StarOrder
 * endpoint. It reuses CloseOrderRun.OrderResultBean as the result type.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class StarOrderRun extends QuickRunObjectBase {

	public StarOrderRun(final String OrderId,final String StarValue,final String Feedback) {
		super(LURLInterface.GET_StarOrder(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
		
			{
				put("OrderId", OrderId);
				put("StarValue", StarValue);
				put("Feedback", Feedback);

			}
		}, CloseOrderRun.OrderResultBean.class);
	}

}
