// Stand-in for com.umeng (UMeng analytics): its set-up, which only logs.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's set-up: it logs the settings and sends nothing.
 */
public class UMConfigure {

	public static final int DEVICE_TYPE_PHONE = 1;

	private static final String TAG = "UMConfigure";

	public static void preInit(Context context, String appKey, String channel) {
		Log.d(TAG, "preInit " + appKey + " " + channel);
	}

	public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
		Log.d(TAG, "init " + appKey + " " + channel + " " + deviceType);
	}
}
