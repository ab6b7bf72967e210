// Stand-in for com.upyun.jpush.api.utils (UpYun upload helper bundled in the JPush IM SDK): its
// Base64 encoder.
package com.upyun.jpush.api.utils;

import java.util.Base64;

/**
 * Stand-in for the storage library's Base64 encoder (java.util.Base64).
 */
public class Base64Coder {

	public static char[] encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data).toCharArray();
	}
}
