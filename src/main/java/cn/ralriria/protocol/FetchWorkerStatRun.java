/*
 * Requests statistics for the current user's id and parses the reply with
 * FetchBossSummaryStatRun.FetchResultBean, so both requests share one result shape.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.DataInstance;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class FetchWorkerStatRun extends QuickRunObjectBase {

	public FetchWorkerStatRun() {
		super(LURLInterface.GET_FetchWorkerStat(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				// Read while the request is built; a null user body throws NullPointerException
				// here.
				put("UserId", DataInstance.getInstance().getUserBody().getUserId());
			}
		}, FetchBossSummaryStatRun.FetchResultBean.class);
	}

}
