/*
 * Requests one order by its OrderId and maps the reply into CloseOrderRun.OrderResultBean, the
 * same result type GrapActionRun uses.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class FetchOrderRun extends QuickRunObjectBase {

	public FetchOrderRun(final String OrderId) {
		super(LURLInterface.GET_FetchOrder(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("OrderId", OrderId);
			}
		}, CloseOrderRun.OrderResultBean.class);
	}

}
