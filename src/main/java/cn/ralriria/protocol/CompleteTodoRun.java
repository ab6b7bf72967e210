package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class CompleteTodoRun extends QuickRunObjectBase{
	
	public CompleteTodoRun(final String TodoId,final boolean bMateriel) {
		super(LURLInterface.GET_CompleteTodo(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				put("TodoId",TodoId);
				// Sent as "true" or "false", unlike the "1" or "0" in CompleteTodoUploadRun.
				put("UseMateriel", String.valueOf(bMateriel));
			}
		}, ConfirmTodoRun.TodoResultBean.class);
	}
}
