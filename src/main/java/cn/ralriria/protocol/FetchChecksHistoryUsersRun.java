/*
 * Fetches check history for one device place page by page, using the same history result bean as
 * FetchChecksHistoryRun.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class FetchChecksHistoryUsersRun extends QuickRunObjectBase {
	public FetchChecksHistoryUsersRun(final String offset,final String DevicePlaceId) {
		super(LURLInterface.fetch_users_checks_history(),new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;
			{
				put("Offset", offset);
				// Page size fixed at ten.
				put("PageSize", "10");
				put("DevicePlaceId", DevicePlaceId);				
			}
		}, FetchHistoryChecksRun.FetchChecksHistoryResultBean.class);
		
	}
}
