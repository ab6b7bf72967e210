package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class AdditionMaterielRun extends QuickRunObjectBase{
	public AdditionMaterielRun(final String TodoId) {
		super(LURLInterface.GET_AdditionMateriel(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				put("TodoId", TodoId);
				// String.valueOf(true) sends the text "true", not the "1" that
				// CompleteTodoUploadRun uses.
				put("UseMateriel", String.valueOf(true));
			}
		},ConfirmTodoRun.TodoResultBean.class);
	}
}
