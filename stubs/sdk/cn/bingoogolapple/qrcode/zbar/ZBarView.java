// Stand-in for cn.bingoogolapple.qrcode (BGAQRCode library): the ZBar scanner view, decoding with
// zxing core instead of ZBar.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scanner view that reads QR codes and barcodes in the preview frames with zxing's
 * MultiFormatReader.
 */
public class ZBarView extends QRCodeView {

	private final MultiFormatReader mReader = new MultiFormatReader();

	public ZBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String processData(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			return null;
		} finally {
			mReader.reset();
		}
	}
}
