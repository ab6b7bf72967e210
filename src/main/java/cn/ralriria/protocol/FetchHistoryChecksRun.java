/*
 * Builds a paged request for the check history of one form. The constructor sends Offset and
 * BuildFormId. The reply is read into a list of ChecksHistoryResultItem, each holding a result id,
 * form and plan ids, a user name, a creation time and a URL, all as strings.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FetchHistoryChecksRun extends QuickRunObjectBase {

	public static class ChecksHistoryResultItem {
		private String Url;
		private String CheckResultId;
		private String BuildFormId;
		private String PlanId;
		private String UserName;
		private String CreateDateTime;

		public String getUrl() {
			return Url;
		}

		public void setUrl(String url) {
			Url = url;
		}

		public String getCheckResultId() {
			return CheckResultId;
		}

		public void setCheckResultId(String checkResultId) {
			CheckResultId = checkResultId;
		}

		public String getBuildFormId() {
			return BuildFormId;
		}

		public void setBuildFormId(String buildFormId) {
			BuildFormId = buildFormId;
		}

		public String getPlanId() {
			return PlanId;
		}

		public void setPlanId(String planId) {
			PlanId = planId;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public String getCreateDateTime() {
			return CreateDateTime;
		}

		public void setCreateDateTime(String createDateTime) {
			CreateDateTime = createDateTime;
		}
	}

	public static class FetchChecksHistoryResultBean extends
			HttpResultBeanBase {
		/**
		 * Empty by default, so getBody returns a list until setBody replaces it.
		 */
		private List<ChecksHistoryResultItem> body = new Stack<ChecksHistoryResultItem>();

		public List<ChecksHistoryResultItem> getBody() {
			return body;
		}

		public void setBody(List<ChecksHistoryResultItem> body) {
			this.body = body;
		}
	}

	public FetchHistoryChecksRun(final String Offset, final String BuildFormId) {
		super(LURLInterface.FetchChecksHistoryByFormId(),
				new HashMap<String, String>() {

					private static final long serialVersionUID = 1L;

					{
						// Both constructor parameters are final so this initializer can read them;
						// Offset travels as text, not as a number.
						put("Offset", Offset);
						put("BuildFormId", BuildFormId);
					}
				}, FetchChecksHistoryResultBean.class);
	}
}
