/*
 * Passes one caller-built string under the key "data" as the only parameter for the
 * upload_all_check_device_cache endpoint, and names no result bean class.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class check_upload_cacheRun extends QuickRunObjectBase {
	public check_upload_cacheRun(final String arraystr) {
		super(LURLInterface.upload_all_check_device_cache(),
				new HashMap<String, String>() {
					private static final long serialVersionUID = 1L;

					{
						put("data", arraystr);

					}
				});
	}
}
