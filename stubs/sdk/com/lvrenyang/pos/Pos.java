// Stand-in for com.lvrenyang.pos (POS printer library): its picture commands.
package com.lvrenyang.pos;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a picture into ESC/POS raster lines (GS v 0).
 */
public class Pos {

	/**
	 * One byte per pixel, row by row: 1 for a dark pixel (grey below 128), 0 for a light one.
	 */
	public static byte[] bitmapToBWPix(Bitmap mBitmap) {
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		int[] pixels = new int[w * h];
		mBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		byte[] pix = new byte[w * h];
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int grey = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
			pix[i] = (byte) (grey < 128 ? 1 : 0);
		}
		return pix;
	}

	/**
	 * One GS v 0 command per pixel row: GS v 0 m xL xH 1 0, then the row packed 8 pixels a byte
	 * (first pixel in the high bit). nWidth must be a multiple of 8; nMode is m (0 normal size).
	 */
	public static byte[] eachLinePixToCmd(byte[] src, int nWidth, int nMode) {
		int nHeight = src.length / nWidth;
		int nBytesPerLine = nWidth / 8;
		byte[] data = new byte[nHeight * (8 + nBytesPerLine)];
		int k = 0;
		for (int y = 0; y < nHeight; y++) {
			data[k++] = 0x1d;
			data[k++] = 0x76;
			data[k++] = 0x30;
			data[k++] = (byte) nMode;
			data[k++] = (byte) (nBytesPerLine % 256);
			data[k++] = (byte) (nBytesPerLine / 256);
			data[k++] = 0x01;
			data[k++] = 0x00;
			for (int x = 0; x < nBytesPerLine; x++) {
				int b = 0;
				for (int bit = 0; bit < 8; bit++) {
					b = (b << 1) | (src[y * nWidth + x * 8 + bit] & 1);
				}
				data[k++] = (byte) b;
			}
		}
		return data;
	}
}
