/*
 * Builds a dispatch request that sends an order to a role, with a mode and a text note, and reads
 * the reply as a plain HttpResultBeanBase.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class DispatchOrder2TwoRun extends QuickRunObjectBase {
	public DispatchOrder2TwoRun(final String OrderId,final String ToRoleId,final String mode, final String DispatchContent) {
		super(LURLInterface.DispatchOrder2Two(),new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;

			{
				put("OrderId", OrderId);
				// The mode argument is sent under the key WorkTypeMode.
				put("WorkTypeMode", mode);
				put("ToRoleId", ToRoleId);
				put("DispatchContent", DispatchContent);
				
			}
		}, HttpResultBeanBase.class);	
	}
}
