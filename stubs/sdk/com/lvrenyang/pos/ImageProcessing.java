// Stand-in for com.lvrenyang.pos (POS printer library): its image helpers.
package com.lvrenyang.pos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Resizing and greying pictures for printing, on android.graphics.
 */
public class ImageProcessing {

	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** Grey copy of the picture on white (transparent parts print as white). */
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		Bitmap bmpGray = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpGray);
		canvas.drawColor(0xffffffff);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGray;
	}
}
