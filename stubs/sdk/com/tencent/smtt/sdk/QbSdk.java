// Stand-in for com.tencent.smtt (Tencent X5 web view): the X5 core's set-up.
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the X5 web core's set-up: pages are shown by android.webkit.WebView, which needs
 * no core, so the core counts as ready once initialised.
 */
public class QbSdk {

	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean isX5);
	}

	private static boolean coreInited;

	public static boolean isTbsCoreInited() {
		return coreInited;
	}

	public static void initX5Environment(Context context, PreInitCallback callback) {
		coreInited = true;
		callback.onCoreInitFinished();
		// the system web view stands in for the X5 one
		callback.onViewInitFinished(false);
	}
}
