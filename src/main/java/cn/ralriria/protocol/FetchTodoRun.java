package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class FetchTodoRun extends QuickRunObjectBase {

	public FetchTodoRun(final String TodoId) {
		super(LURLInterface.GET_FetchTodo(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("TodoId", TodoId);
			}
		}, ConfirmTodoRun.TodoResultBean.class);
	}

}
