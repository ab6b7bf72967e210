/*
 * Passes the check result, content text, examine site id and form id, together with a caller's
 * IdentityHashMap of further entries, for GET_SubmitExamineSiteForm. WorkResultBean adds nothing
 * to HttpResultBeanBase, so only the inherited fields are available.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.IdentityHashMap;

public class WorkUploadRun extends QuickRunObjectBase {
	public WorkUploadRun(String Result, final String Content,
			String ExamineSiteID, String ExamineSiteFormID,
			IdentityHashMap<String, Object> map) {
		super(LURLInterface.GET_SubmitExamineSiteForm(),
				new HashMap<String, String>() {
					private static final long serialVersionUID = 1L;

					{
						put("Result", Result);
						put("Content", Content);

						put("ExamineSiteID", ExamineSiteID);
						put("ExamineSiteFormID", ExamineSiteFormID);
					}
				}, map, WorkResultBean.class);
	}

	public static class WorkResultBean extends HttpResultBeanBase {

	}
}
