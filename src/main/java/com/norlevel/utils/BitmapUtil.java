/*
 * Shrinks a bitmap's JPEG encoding by lowering the quality in steps of ten until the bytes fit a
 * size limit.
 */
package com.norlevel.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 位图压缩。
 */
public class BitmapUtil {

	/**
	 * 压成 JPEG，质量从 100 起每次降 10，直到不超过 maxKb 千字节（最低到 10）；位图为空时返回 null
	 */
	public static byte[] decodeToCompressSize(Bitmap bitmap, int maxKb) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Example: maxKb 200 gives a limit of 204800 bytes; if quality 10 is still larger, the
		// loop stops there and returns the oversized bytes.
		while (out.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}
}
