/*
 * Builds an order-cancellation request carrying the order id and a text note, and reads the reply
 * only as the plain HttpResultBeanBase.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class DispatchCancelOrderRun extends QuickRunObjectBase {
	
	
	public DispatchCancelOrderRun(final String OrderId, final String OPContent) {
		super(LURLInterface.DispatchCancelOrder(),new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;
			
			{				
				put("OrderId", OrderId);
				put("OPContent",OPContent);
			}
		}, HttpResultBeanBase.class);
	}
	
	
}
