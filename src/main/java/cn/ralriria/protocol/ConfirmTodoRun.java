package cn.ralriria.protocol;

import cn.ralriria.entity.Todos;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class ConfirmTodoRun extends QuickRunObjectBase{
	
	public ConfirmTodoRun(final String TodoId) {
		super(LURLInterface.GET_ConfirmTodo(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				put("TodoId",TodoId);
			}
		}, TodoResultBean.class);
	}
	
	public static class TodoResultBean extends HttpResultBeanBase {
		private Todos body = new Todos();
		public Todos getBody() {
			return body;
		}
		public void setBody(Todos body) {
			this.body = body;
		}
	}
}
