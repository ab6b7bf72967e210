/*
 * Gathers PDA helpers: static methods that detect the device, start a scan and draw QR codes, and
 * one shared instance that owns the printer's serial-port stream. init must run before send or
 * printText, which otherwise drop their data; close releases the stream and a later init reopens
 * it. printText builds ESC/POS bytes and sends them, while draw2PxPoint only returns its bytes for
 * the caller to pass to send. The stream methods are synchronized on the instance, so writes from
 * different threads do not interleave.
 */
package cn.ralriria.gtwymgr.act.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import cn.ralriria.gtwymgr.act.MyApplet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * PDA（QS 手持终端，带扫码头和热敏打印机）工具：判断是否 PDA、开启扫码（结果由广播
 * com.qs.scancode 的 extra "code" 送回）、生成二维码图片、向自带打印机的串口发送 ESC/POS 指令
 */
public class PDAUtils {

	private static final String TAG = "PDAUtils";
	/** 让扫码头开始扫码的广播 */
	private static final String ACTION_START_SCAN = "com.qs.scanstart";
	/** 自带打印机所在的串口 */
	private static final String PRINTER_PATH = "/dev/ttyS1";

	private static PDAUtils instance;
	private FileOutputStream printer;

	public static synchronized PDAUtils getInstance() {
		if (instance == null) {
			instance = new PDAUtils();
		}
		return instance;
	}

	/**
	 * QS 的 PDA 型号以 QS 开头
	 */
	public static boolean isPDA() {
		// toUpperCase makes the check ignore case, so a model named "qs5" also counts.
		return Build.MODEL != null && Build.MODEL.toUpperCase().startsWith("QS");
	}

	/**
	 * 让扫码头扫一次
	 */
	public static void openScan() {
		MyApplet.getInstance().sendBroadcast(new Intent(ACTION_START_SCAN));
	}

	/**
	 * 生成 w×h 的黑白二维码图片（UTF-8），失败时返回 null
	 */
	public static Bitmap createQRImage(String text, int w, int h) {
		// Empty text or a non-positive size returns null before the encoder is reached.
		if (text == null || text.length() == 0 || w <= 0 || h <= 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
		} catch (WriterException e) {
			return null;
		}
		// Row-major array: pixel (x, y) sits at y*w+x, so (2, 1) in a 4-wide image is index 6.
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 打开打印机串口（已打开时不重复打开）
	 */
	public synchronized void init() {
		if (printer != null) {
			return;
		}
		try {
			// If opening fails the error is only logged and printer stays null, so later send
			// calls do nothing.
			printer = new FileOutputStream(PRINTER_PATH);
		} catch (IOException e) {
			Log.e(TAG, "打开打印机失败 " + PRINTER_PATH, e);
		}
	}

	public synchronized void close() {
		if (printer == null) {
			return;
		}
		try {
			printer.close();
		} catch (IOException e) {
		}
		// Cleared even when close threw, so the next init opens a fresh stream.
		printer = null;
	}

	/**
	 * 发送给打印机，未打开时丢弃
	 */
	public synchronized void send(byte[] data) {
		if (printer == null || data == null || data.length == 0) {
			return;
		}
		try {
			// Flushed at once so each command reaches the port before send returns.
			printer.write(data);
			printer.flush();
		} catch (IOException e) {
			Log.e(TAG, "打印失败", e);
		}
	}

	/**
	 * 打印一行文字（GBK）
	 *
	 * @param align 0 左，1 居中，2 右（ESC a）
	 * @param size  0 正常，1 倍宽倍高（GS !）
	 */
	public void printText(int align, int size, String text) {
		byte[] textBytes;
		try {
			// The newline ends the line so the printer prints it; without GBK support the
			// platform's default charset is used.
			textBytes = (text + "\n").getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			textBytes = (text + "\n").getBytes();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 0x1b, 0x61, (byte) align }, 0, 3);
		// Any size above 0 selects 0x11, double width and height; 0 or below selects normal.
		out.write(new byte[] { 0x1d, 0x21, (byte) (size > 0 ? 0x11 : 0x00) }, 0, 3);
		out.write(textBytes, 0, textBytes.length);
		send(out.toByteArray());
	}

	/**
	 * 图片转为 ESC * 33（24 点双密度）位图指令：每 24 行一段，每列 3 字节（上面的点在高位），
	 * 行距先设为 0 再恢复默认。深色点（灰度小于 128）打印。
	 */
	public byte[] draw2PxPoint(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Spacing 0 makes the 24-dot bands touch, with no blank rows between them.
		out.write(new byte[] { 0x1b, 0x33, 0x00 }, 0, 3);
		for (int top = 0; top < h; top += 24) {
			// nL and nH give the width in dots, low byte first: a 384-wide image sends 128 and 1.
			out.write(new byte[] { 0x1b, 0x2a, 33, (byte) (w % 256), (byte) (w / 256) }, 0, 5);
			for (int x = 0; x < w; x++) {
				for (int k = 0; k < 3; k++) {
					int b = 0;
					for (int bit = 0; bit < 8; bit++) {
						int y = top + k * 8 + bit;
						// Bits shift in from the top, so the first of each 8 rows ends as the high
						// bit; rows past the bottom pad with 0, so a 30-row image's second band
						// has only 6 real rows.
						b = (b << 1) | (y < h && isDark(bmp.getPixel(x, y)) ? 1 : 0);
					}
					out.write(b);
				}
			}
			// The line feed prints the band and moves down by the zero spacing set above.
			out.write(0x0a);
		}
		out.write(new byte[] { 0x1b, 0x32 }, 0, 2);
		return out.toByteArray();
	}

	private static boolean isDark(int color) {
		// Mostly transparent pixels count as light; with the 30/59/11 weights pure red (255, 0, 0)
		// gets gray 76 and is printed.
		return Color.alpha(color) > 127
				&& (Color.red(color) * 30 + Color.green(color) * 59 + Color.blue(color) * 11) / 100 < 128;
	}
}
