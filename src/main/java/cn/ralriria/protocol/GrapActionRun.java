/*
 * Sends an OrderId to the URL from LURLInterface.GET_URL_GRAP(). The reply is mapped into
 * CloseOrderRun.OrderResultBean, the same type FetchOrderRun uses.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class GrapActionRun extends QuickRunObjectBase {

	public GrapActionRun(final String OrderId) {
		super(LURLInterface.GET_URL_GRAP(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("OrderId", OrderId);
			}
		}, CloseOrderRun.OrderResultBean.class);
	}

}
