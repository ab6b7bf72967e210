package cn.ralriria.protocol;

import com.alibaba.fastjson.JSON;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

/**
 * Builds a request that dispatches an order to several users at once, encoding the user id array
 * as one JSON string parameter.
 */
public class DispatchOrder2UsersRun extends QuickRunObjectBase {
	
	/**
	 * Adds no fields, so it parses only what HttpResultBeanBase holds.
	 */
	public static class DispatchOrder2UsersResultBean extends HttpResultBeanBase
	{
		
	}
	public DispatchOrder2UsersRun(final String OrderId,final String TodoContent,final String[] ToUserId) {
		super(LURLInterface.DispatchOrder2Users(), new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;

			{
				put("OrderId", OrderId);
				put("TodoContent", TodoContent);
				// The array is sent as JSON text, e.g. {"a","b"} becomes ["a","b"].
				put("ToUserIdArr", JSON.toJSONString(ToUserId));
			}
		}, DispatchOrder2UsersResultBean.class);
			
	}
	
}
