/*
 * Sends an offset and a plan type, and parses the reply with FetchHistoryChecksRun's history
 * result bean.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

/** 按计划类型分页获取检查历史 */
public class FetchChecksHistoryRun extends QuickRunObjectBase {

	public FetchChecksHistoryRun(final String Offset,final String PlanTypeMode) {
		super(LURLInterface.FetchChecksHistory(),new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;
			{
				// Both values are passed as given, and no page size is sent, unlike
				// FetchChecksHistoryUsersRun.
				put("Offset", Offset);
				put("PlanTypeMode",PlanTypeMode);
			}
		}, FetchHistoryChecksRun.FetchChecksHistoryResultBean.class);
		
	}
}
