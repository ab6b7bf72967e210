package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class FetchTodoOrdersListRun extends QuickRunObjectBase{

	/**
	 * Sends only Offset, with no UserId; the reply is parsed as an order list.
	 */
	public FetchTodoOrdersListRun(final String Offset){
		super(LURLInterface.FetchTodoOrdersList(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				put("Offset", Offset);
			}
		}, FetchOrdersBaseRun.FetchOrdersResultBean.class);
	}
}
