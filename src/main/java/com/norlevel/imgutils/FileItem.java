/*
 * Makes a downscaled JPEG copy of the file at fileLocalPath in two passes: a bounds-only read,
 * then a decode with a power-of-two sample size followed by an exact scale. Copies go to the
 * cache's zip directory, which getZipDir creates on demand and clear empties.
 */
package com.norlevel.imgutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.ralriria.gtwymgr.act.MyApplet;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 一张待上传的本地图片：原图路径，以及上传前按需生成的压缩副本。压缩副本都放在缓存目录 zip 下，
 * 每批上传前由 clear() 清空。
 */
public class FileItem {

	private String fileLocalPath = "";

	public String getFileLocalPath() {
		return fileLocalPath;
	}

	public void setFileLocalPath(String fileLocalPath) {
		this.fileLocalPath = fileLocalPath;
	}

	/**
	 * 把原图缩到 maxW x maxH 以内（不放大），存成 JPEG 副本并返回；读不出或写不了时返回 null，
	 * 调用方此时改传原图。
	 */
	public File getZipLocal2File(int maxW, int maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileLocalPath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// For example, a 4000 x 3000 image with limits of 1280 x 1280 gives scale 0.32 and a
		// target of 1280 x 960; limits larger than the image keep the scale at 1.
		float scale = Math.min(1f, Math.min((float) maxW / opts.outWidth, (float) maxH / opts.outHeight));
		int w = Math.max(1, Math.round(opts.outWidth * scale));
		int h = Math.max(1, Math.round(opts.outHeight * scale));
		// 先按2的幂取样解码以省内存，再精确缩放到目标尺寸
		int sample = 1;
		// With scale 0.32 the loop settles on sample 2, because 2 * 2 * 0.32 = 1.28 ends it.
		// Decoding then yields about 2000 x 1500, which is never smaller than the target.
		while (sample * 2 * scale <= 1f) {
			sample *= 2;
		}
		BitmapFactory.Options decode = new BitmapFactory.Options();
		decode.inSampleSize = sample;
		Bitmap src = BitmapFactory.decodeFile(fileLocalPath, decode);
		if (src == null) {
			return null;
		}
		Bitmap dst = Bitmap.createScaledBitmap(src, w, h, true);
		FileOutputStream out = null;
		try {
			File file = File.createTempFile("zip", ".jpg", getZipDir());
			out = new FileOutputStream(file);
			if (!dst.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				return null;
			}
			return file;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			// createScaledBitmap can return the source itself when the sizes match, so the copy is
			// recycled only when it is a separate bitmap.
			if (dst != src) {
				dst.recycle();
			}
			src.recycle();
		}
	}

	/**
	 * 删除之前生成的全部压缩副本
	 */
	public static void clear() {
		File[] files = getZipDir().listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}

	private static File getZipDir() {
		File dir = new File(MyApplet.getInstance().getCacheDir(), "zip");
		dir.mkdirs();
		return dir;
	}
}
