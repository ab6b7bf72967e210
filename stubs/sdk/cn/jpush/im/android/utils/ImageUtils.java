// Stand-in for cn.jpush.im (JMessage IM SDK): the image helper.
package cn.jpush.im.android.utils;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Stand-in for the IM service's image helper: the screen's metrics and the sample size that
 * brings an image down to a wanted size.
 */
public class ImageUtils {

	public static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

	/** The largest power of two that keeps the image's longer side at least reqSize (1 at least). */
	public static int calculateSampleSize(BitmapFactory.Options options, int reqSize) {
		int longer = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (longer / (sampleSize * 2) >= reqSize) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
