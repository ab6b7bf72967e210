// Stand-in for cn.bingoogolapple.qrcode (BGAQRCode library): the camera scanner view, on
// android.hardware.Camera.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview with a scan box over it. After startSpotAndShowRect, preview frames go to
 * processData off the UI thread until one gives a code; the delegate then gets it on the UI
 * thread and spotting stops. The delegate also hears when the picture gets dark or light.
 */
public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public interface Delegate {
		void onScanQRCodeSuccess(String result);

		void onCameraAmbientBrightnessChanged(boolean isDark);

		void onScanQRCodeOpenCameraError();
	}

	/** Mean brightness (0-255) of a frame below which the scene counts as dark. */
	private static final int DARK_LEVEL = 60;

	private final SurfaceView mSurfaceView;
	private final ScanBoxView mScanBoxView;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private Camera mCamera;
	private Delegate mDelegate;
	private boolean mSurfaceReady;
	private boolean mSpotting;
	private Boolean mDark;

	public QRCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.getHolder().addCallback(this);
		addView(mSurfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mScanBoxView = new ScanBoxView(context);
		mScanBoxView.setVisibility(View.GONE);
		addView(mScanBoxView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Reads the code in one preview frame (NV21, width by height), or null when there is none.
	 * Runs off the UI thread.
	 */
	protected abstract String processData(byte[] data, int width, int height);

	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
	}

	public ScanBoxView getScanBoxView() {
		return mScanBoxView;
	}

	/** Opens the back camera; the delegate hears when it cannot be opened. */
	public void startCamera() {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open(0);
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(0, info);
			int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getRotation();
			mCamera.setDisplayOrientation((info.orientation - rotation * 90 + 360) % 360);
		} catch (RuntimeException e) {
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			if (mDelegate != null) {
				mDelegate.onScanQRCodeOpenCameraError();
			}
			return;
		}
		startPreview();
	}

	public void stopCamera() {
		mSpotting = false;
		mScanBoxView.setVisibility(View.GONE);
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** Shows the scan box and reads frames until a code is found. */
	public void startSpotAndShowRect() {
		mScanBoxView.setVisibility(View.VISIBLE);
		mSpotting = true;
		requestFrame();
	}

	public void openFlashlight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void closeFlashlight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	public void onDestroy() {
		stopCamera();
		mDelegate = null;
	}

	private void setFlashMode(String mode) {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			mCamera.setParameters(parameters);
		}
	}

	private void startPreview() {
		if (mCamera == null || !mSurfaceReady) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
		} catch (IOException e) {
			if (mDelegate != null) {
				mDelegate.onScanQRCodeOpenCameraError();
			}
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			mCamera.setParameters(parameters);
		}
		mCamera.startPreview();
		requestFrame();
	}

	private void requestFrame() {
		if (mCamera != null && mSurfaceReady && mSpotting) {
			mCamera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		new Thread() {
			@Override
			public void run() {
				final boolean dark = isDark(data, width * height);
				final String result = processData(data, width, height);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						onFrameDone(dark, result);
					}
				});
			}
		}.start();
	}

	private void onFrameDone(boolean dark, String result) {
		if (mDelegate == null || !mSpotting) {
			return;
		}
		if (mDark == null || mDark != dark) {
			mDark = dark;
			mDelegate.onCameraAmbientBrightnessChanged(dark);
		}
		if (result == null) {
			requestFrame();
			return;
		}
		mSpotting = false;
		mDelegate.onScanQRCodeSuccess(result);
	}

	/** Mean of every 16th luminance byte (NV21 starts with the Y plane). */
	private static boolean isDark(byte[] data, int ySize) {
		long sum = 0;
		int count = 0;
		for (int i = 0; i < ySize && i < data.length; i += 16) {
			sum += data[i] & 0xff;
			count++;
		}
		return count > 0 && sum / count < DARK_LEVEL;
	}

	/**
	 * Square when the height is not fixed (wrap_content, or a weight inside a scroll view).
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	/**
	 * The scan box: a square frame in the middle with the tip text under it.
	 */
	public static class ScanBoxView extends View {

		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private String mTipText = "将二维码/条码放入框内，即可自动扫描";

		public ScanBoxView(Context context) {
			super(context);
		}

		public String getTipText() {
			return mTipText;
		}

		public void setTipText(String tipText) {
			mTipText = tipText;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float density = getResources().getDisplayMetrics().density;
			int side = Math.min(getWidth(), getHeight()) * 3 / 5;
			float left = (getWidth() - side) / 2f;
			float top = (getHeight() - side) / 2f;
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(2 * density);
			mPaint.setColor(Color.GREEN);
			canvas.drawRect(left, top, left + side, top + side, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(14 * density);
			mPaint.setTextAlign(Paint.Align.CENTER);
			float y = top + side + 24 * density;
			for (String line : mTipText.split("\n")) {
				canvas.drawText(line, getWidth() / 2f, y, mPaint);
				y += 20 * density;
			}
		}
	}
}
