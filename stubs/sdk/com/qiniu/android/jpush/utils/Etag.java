// Stand-in for com.qiniu.android.jpush.utils (Qiniu upload helper bundled in the JPush IM SDK): its
// content hash (etag).
package com.qiniu.android.jpush.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

/**
 * Stand-in for the storage library's content hash (etag): the SHA-1 of the data, or for data
 * past one 4 MB block the SHA-1 of its blocks' SHA-1s, after a marker byte (0x16, or 0x96 for
 * blocks), in URL-safe Base64.
 */
public class Etag {

	private static final int BLOCK = 4 * 1024 * 1024;

	public static String data(byte[] data) {
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			byte[] hash;
			byte marker;
			if (data.length <= BLOCK) {
				hash = sha1.digest(data);
				marker = 0x16;
			} else {
				for (int from = 0; from < data.length; from += BLOCK) {
					sha1.update(MessageDigest.getInstance("SHA-1").digest(
							Arrays.copyOfRange(data, from, Math.min(from + BLOCK, data.length))));
				}
				hash = sha1.digest();
				marker = (byte) 0x96;
			}
			byte[] tag = new byte[hash.length + 1];
			tag[0] = marker;
			System.arraycopy(hash, 0, tag, 1, hash.length);
			return Base64.getUrlEncoder().encodeToString(tag);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
