/*
 * Reads the screen size from the application's display metrics, the installed version code and
 * name from the package manager, and the ANDROID_ID secure setting.
 */
package com.norlevel.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import cn.ralriria.gtwymgr.act.MyApplet;

/**
 * Facts about this device and this install.
 */
public class MyDeviceBaseUtils {

	public static int getScreenW() {
		return MyApplet.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenH() {
		return MyApplet.getInstance().getResources().getDisplayMetrics().heightPixels;
	}

	public static int getCurrAppCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 and an empty string are the fallbacks when the package lookup fails.
		return info == null ? 0 : info.versionCode;
	}

	public static String getCurrAppVer(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Any exception, including a missing package, gives null, which the two version getters turn
	 * into their fallbacks.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
