package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class EnzeConfirmTodoRun extends QuickRunObjectBase {
	
	/**
	 * Shares its reply bean with EnzeCompleteTodoRun. Zyhm is sent as given.
	 */
	public EnzeConfirmTodoRun(final String TodoId,final String Zyhm) {
		super(LURLInterface.GET_EnzeConfirmTodo(),new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;
			{
				put("TodoId", TodoId);
				put("Zyhm", Zyhm);				
			}			
		}, ConfirmTodoRun.TodoResultBean.class);	
	}
}
