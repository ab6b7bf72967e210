/*
 * Requests the welcome images with no parameter map, passing the fixed argument 370 to the URL
 * builder. The reply is mapped into a list of Image.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.Image;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.List;
import java.util.Stack;

public class FetchWelcomeImagesRun extends QuickRunObjectBase {

	public FetchWelcomeImagesRun() {
		super(LURLInterface.GET_FetchWelcomeImages(370), FetchWelcomeImagesResultBean.class);
	}

	public static class FetchWelcomeImagesResultBean extends HttpResultBeanBase {
		/**
		 * Empty by default, so a reply without images gives an empty list.
		 */
		private List<Image> body = new Stack<Image>();

		public List<Image> getBody() {
			return body;
		}

		public void setBody(List<Image> body) {
			this.body = body;
		}

	}

}
