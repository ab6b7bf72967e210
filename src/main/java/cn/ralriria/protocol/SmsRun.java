/*
 * Passes the Mobile number as the only parameter for the GET_URL_SMS endpoint and names no result
 * bean class.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class SmsRun extends QuickRunObjectBase {
	public SmsRun(final String Mobile) {
		super(LURLInterface.GET_URL_SMS(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
		
			{
				put("Mobile", Mobile);
			}
		});
	}
}
