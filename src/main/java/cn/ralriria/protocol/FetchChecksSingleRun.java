/*
 * Fetches one form by id and parses its body as a list of FetchChecksRun.FormTree entries.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FetchChecksSingleRun extends QuickRunObjectBase {
	/**
	 * Shares its simple name with FetchChecksRun.FetchChecksResultBean but holds FormTree entries,
	 * so the outer class must be named when both are used.
	 */
	public static class FetchChecksResultBean extends HttpResultBeanBase
	{
		/**
		 * Public as well as behind the getter and setter.
		 */
		public List<FetchChecksRun.FormTree> body = new Stack<FetchChecksRun.FormTree>();

		public List<FetchChecksRun.FormTree> getBody() {
			return body;
		}

		public void setBody(List<FetchChecksRun.FormTree> body) {
			this.body = body;
		}
		
		
	}
	public FetchChecksSingleRun(final String formid) {
		super(LURLInterface.FetchFetchChecksSingle(),new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;
			{
				// The key is sent in lower case as formid.
				put("formid", formid);
			}
		}, FetchChecksResultBean.class);
		
	}
}
