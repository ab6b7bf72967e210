package cn.ralriria.protocol;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Todos;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FetchTodosBaseRun extends QuickRunObjectBase {

	public FetchTodosBaseRun(String url, final String Offset) {
		super(url, new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				// Read while the request is built, so a null user body throws NullPointerException
				// here.
				put("UserId", DataInstance.getInstance().getUserBody().getUserId());
				put("Offset", Offset);
			}
		}, TodosResultBean.class);
	}

	public static class TodosResultBean extends HttpResultBeanBase {

		private List<Todos> body = new Stack<Todos>();

		public List<Todos> getBody() {
			return body;
		}

		public void setBody(List<Todos> body) {
			this.body = body;
		}

	}

	/**
	 * Each subclass only fixes the URL; the parameters and the result type come from the base
	 * constructor.
	 */
	public static class FetchActiveTodosRun extends FetchTodosBaseRun {

		public FetchActiveTodosRun(String Offset) {
			super(LURLInterface.GET_FetchActiveTodos(), Offset);
		}

	}

	public static class FetchTodosRun extends FetchTodosBaseRun {

		public FetchTodosRun(String Offset) {
			super(LURLInterface.GET_FetchTodos(), Offset);
		}

	}

}
