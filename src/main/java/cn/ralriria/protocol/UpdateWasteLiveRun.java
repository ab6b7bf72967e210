/*
 * Takes its endpoint URL from the caller instead of from LURLInterface. It maps the potoBase64
 * argument to the SIGNBIT key, adds CODE and CONTENT, and names no result bean class.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

/***
 * 更新称重
 */
public class UpdateWasteLiveRun extends QuickRunObjectBase {

	public UpdateWasteLiveRun(String url,final String Content,final String potoBase64,
			final String CODE) {
		super(url, new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("SIGNBIT", potoBase64);
				put("CODE", CODE);
				put("CONTENT", Content);

			}
		});
	}

}
