package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class RejectTodoRun extends QuickRunObjectBase {

	public RejectTodoRun(final String TodoId) {
		super(LURLInterface.GET_RejectTodo(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("TodoId", TodoId);
			}
		}, ConfirmTodoRun.TodoResultBean.class);
	}

}
