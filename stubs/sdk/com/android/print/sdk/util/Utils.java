// Stand-in for com.android.print.sdk (printer SDK): its helper.
package com.android.print.sdk.util;

/**
 * Its log line goes to android.util.Log.
 */
public class Utils {

	public static void Log(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
