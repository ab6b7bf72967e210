/*
 * Turns a bitmap into Base64 text by compressing it to JPEG in memory and encoding the bytes.
 */
package com.norlevel.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 位图转 Base64 文本，供接口上传。
 */
public class BitmapToBaseUtils {

	/**
	 * 按 JPEG（质量100）编码后转 Base64（DEFAULT，带换行）；位图为空时返回 null
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 still goes through lossy JPEG, so the image is re-encoded, not copied as it
		// is.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
