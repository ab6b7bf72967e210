// Stand-in for com.qiniu.android.jpush.utils (Qiniu upload helper bundled in the JPush IM SDK): its
// CRC-32 helper.
package com.qiniu.android.jpush.utils;

import java.util.zip.CRC32;

/**
 * Stand-in for the storage library's CRC-32 helper (java.util.zip.CRC32).
 */
public class Crc32 {

	public static long bytes(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return crc.getValue();
	}
}
