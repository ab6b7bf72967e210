/*
 * Combines two text fields with a caller's IdentityHashMap of further entries for the
 * SafetyFeedback_Upload endpoint. IdentityHashMap compares keys by reference, so equal key strings
 * can appear more than once. The result bean's body holds the returned ComplaintsID.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.IdentityHashMap;

public class SafetyFeedbackUploadRun extends QuickRunObjectBase {

	public SafetyFeedbackUploadRun(final String Content,
			final boolean Anonymous, IdentityHashMap<String, Object> map) {
		super(LURLInterface.SafetyFeedback_Upload(),
				new HashMap<String, String>() {

					private static final long serialVersionUID = 1L;

					{
						put("Content", Content);
						// The map holds only strings, so the flag is stored as "1" for true and
						// "0" for false.
						put("Anonymous", Anonymous ? "1" : "0");

					}

				}, map, SafetyFeedbackUpResultBean.class);
	}

	/**
	 * body starts as an empty item, so getBody() does not return null before a value is set.
	 */
	public static class SafetyFeedbackUpResultBean extends HttpResultBeanBase {
		private SafetyFeedbackUpItem body = new SafetyFeedbackUpItem();

		public SafetyFeedbackUpItem getBody() {
			return body;
		}

		public void setBody(SafetyFeedbackUpItem body) {
			this.body = body;
		}

	}

	public static class SafetyFeedbackUpItem {
		private String ComplaintsID;

		public String getComplaintsID() {
			return ComplaintsID;
		}

		public void setComplaintsID(String complaintsID) {
			ComplaintsID = complaintsID;
		}

	}
}
