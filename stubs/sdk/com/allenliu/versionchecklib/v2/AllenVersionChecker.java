// Stand-in for com.allenliu.versionchecklib (VersionCheckLib update checker): its entry point.
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

/**
 * Stand-in for the update checker's entry point. Only the download-only mode is offered: the
 * caller already knows the address, so no version request is made.
 */
public class AllenVersionChecker {

	private static final AllenVersionChecker instance = new AllenVersionChecker();

	public static AllenVersionChecker getInstance() {
		return instance;
	}

	public DownloadBuilder downloadOnly(UIData uiData) {
		return new DownloadBuilder(uiData);
	}
}
