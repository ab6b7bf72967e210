/*
 * Builds an upload of one check form's data for a plan, passing string parameters plus an identity
 * map of extra entries and reading a plain HttpResultBeanBase reply.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.IdentityHashMap;

public class FeedChecksSingleUploadRun extends QuickRunObjectBase {
	public FeedChecksSingleUploadRun(final int PlanTypeMode,final String formId,final  String planId, final String data,IdentityHashMap<String, Object> map) {
		super(LURLInterface.FeedChecksSingleUploadRun(), new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;
			{
				put("data", data);
				// The int plan type is sent as text, e.g. 2 becomes "2".
				put("PlanTypeMode", String.valueOf(PlanTypeMode));
				put("formId", formId);
				put("planId", planId);				
			}			
		}, map, HttpResultBeanBase.class);
	}
}
