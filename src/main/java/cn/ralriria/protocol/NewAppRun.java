package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

/**
 * 检查新版本: sends the installed version code; the reply carries a download URL and its notes
 * when a newer build is offered, an empty URL otherwise.
 */
public class NewAppRun extends QuickRunObjectBase {

	public NewAppRun(final String VersionCode) {
		super(LURLInterface.GET_URL_NewApp(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("VersionCode", VersionCode);
			}
		}, NewAppResultBean.class);
	}

	public static class NewAppResultBean extends HttpResultBeanBase {
		private Body body = new Body();

		public Body getBody() {
			return body;
		}

		public void setBody(Body body) {
			this.body = body;
		}
	}

	public static class Body {
		/** 新版本下载地址, empty when the installed version is the latest. */
		private String Url;
		/** 更新说明 */
		private String Content;

		public String getUrl() {
			return Url;
		}

		public void setUrl(String url) {
			Url = url;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}
	}
}
