package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class CannotCloseTodosRun extends QuickRunObjectBase {
	public CannotCloseTodosRun(final String TodoId,final String Reason) {
		super(LURLInterface.GET_CantCloseTodo(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				put("TodoId", TodoId);
				put("Reason", Reason);
			}
		}, ConfirmTodoRun.TodoResultBean.class);
	}
}
