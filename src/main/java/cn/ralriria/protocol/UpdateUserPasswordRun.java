/*
 * Passes the old and new password for the GET_UpdateUserPassword endpoint and reuses
 * LoginRun.LoginResultBean as the result type. The old password comes first in the constructor.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class UpdateUserPasswordRun extends QuickRunObjectBase {
	public UpdateUserPasswordRun(final String OldPassword,
			final String Password) {
		super(LURLInterface.GET_UpdateUserPassword(),
				new HashMap<String, String>() {
					private static final long serialVersionUID = 1L;

					{
						put("OldPassword", OldPassword);
						put("Password", Password);
					}
				}, LoginRun.LoginResultBean.class);
	}
}
