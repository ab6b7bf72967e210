package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class FetchTodoFromOrderIdRun extends QuickRunObjectBase {

	public FetchTodoFromOrderIdRun(final String OrderId) {
		super(LURLInterface.GET_FetchTodoFromOrderId(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("OrderId", OrderId);
			}
		}, ConfirmTodoRun.TodoResultBean.class);
	}

}
