/*
 * Passes the Username as the only parameter for the GET_ResetPassword endpoint and names no result
 * bean class.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class ResetPasswordRun extends QuickRunObjectBase {
	public ResetPasswordRun(final String Username) {
		super(LURLInterface.GET_ResetPassword(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("Username", Username);
			}
		});
	}
}
