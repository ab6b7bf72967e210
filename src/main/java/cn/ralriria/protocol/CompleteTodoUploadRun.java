package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.IdentityHashMap;

public class CompleteTodoUploadRun extends QuickRunObjectBase {

	/**
	 * Because files is an IdentityHashMap, two entries may have keys with equal text as long as
	 * they are distinct String objects.
	 */
	public CompleteTodoUploadRun(final String TodoId,final boolean bMateriel,IdentityHashMap<String, Object> files) {
		super(LURLInterface.GET_CompleteTodoV3(), 
				new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				put("TodoId",TodoId);
				put("UseMateriel", bMateriel ? "1" : "0");
			}
		},files,ConfirmTodoRun.TodoResultBean.class
		);
	}
}
