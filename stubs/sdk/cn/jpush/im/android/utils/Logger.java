// Stand-in for cn.jpush.im (JMessage IM SDK): the logger.
package cn.jpush.im.android.utils;

import android.util.Log;

/**
 * Stand-in for the IM service's logger: hands each line on to android.util.Log.
 */
public class Logger {

	public static void log(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable error) {
		Log.e(tag, msg, error);
	}

	/** A failure that should not happen. */
	public static void severe(String tag, String msg) {
		Log.e(tag, msg);
	}
}
