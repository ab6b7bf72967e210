/*
 * Passes the avatar string under the lower-case key "avatarData" as the only parameter for the
 * GET_UpdateUserAvator endpoint.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class UpdateUserAvatorRun extends QuickRunObjectBase {
	public UpdateUserAvatorRun(final String Avatar) {
		super(LURLInterface.GET_UpdateUserAvator(),
				new HashMap<String, String>() {
					private static final long serialVersionUID = 1L;

					{
						put("avatarData", Avatar);
					}
				});
	}
}
