/*
 * Sends a hospital id to the order statistics endpoint and parses the reply as
 * FetchBossSummaryStatRun's list of KeyValue pairs.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class FetchBossOrderStatRun extends QuickRunObjectBase {
	
	public FetchBossOrderStatRun(final String HospitalId) {
		super(LURLInterface.GET_FetchBossOrderStat(),new HashMap<String, String>()
				{
					private static final long serialVersionUID = 1L;
					
					{
						put("HospitalId",HospitalId);
						
					}
				}, FetchBossSummaryStatRun.FetchResultBean.class);
			
		
	}
	
}
