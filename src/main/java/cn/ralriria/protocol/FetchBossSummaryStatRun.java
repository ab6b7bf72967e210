/*
 * Sends a hospital id to the summary statistics endpoint and defines FetchResultBean, whose body
 * is a list of KeyValue entries.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.KeyValue;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * 老板查询工单和服务满意度的结果 
 * FetchBossOrderStatRun
 * FetchBossServeyStatRun*/
public class FetchBossSummaryStatRun extends QuickRunObjectBase {
	/**
	 * Shared with FetchBossOrderStatRun and FetchBossServeyStatRun, so a field change here alters
	 * all three parses.
	 */
	public static class FetchResultBean extends HttpResultBeanBase {
		/**
		 * Starts as an empty Stack, so getBody is not null before setBody.
		 */
		private List<KeyValue> body=new Stack<KeyValue>();

		public List<KeyValue> getBody() {
			return body;
		}
		public void setBody(List<KeyValue> body) {
			this.body = body;
		}		
	}
	public FetchBossSummaryStatRun(final String HospitalId) {
		super(LURLInterface.GET_FetchBossSummaryStat(),new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;
			
			{
				put("HospitalId", HospitalId);				
			}
		}, FetchResultBean.class);
	}
	
	
}
