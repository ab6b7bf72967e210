package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

/** 执行扫码消息，用来处理完成与确认消息msg */
public class EnzeCompleteTodoRun extends QuickRunObjectBase {
	public EnzeCompleteTodoRun(final String TodoId,final String DeviceId) {
		super(LURLInterface.GET_CompleteEnzeTodo(),new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;
			{
				put("TodoId", TodoId);
				put("DeviceId", DeviceId);
			}			
		}, ConfirmTodoRun.TodoResultBean.class);		
	}
	
}
