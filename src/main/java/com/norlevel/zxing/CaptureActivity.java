package com.norlevel.zxing;

import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.norlevel.actbase.HttpLoginMyActBase;

import java.io.IOException;
import java.util.List;

/**
 * 扫码界面：相机预览，逐帧用 zxing 识别，识别到后交给 onCaptureCodeEvent，本次扫码结束
 * （识别到空内容时继续扫）；界面重新显示时再扫。子类可在结果里发起请求。
 */
public abstract class CaptureActivity extends HttpLoginMyActBase implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private SurfaceView mSurfaceView;
	private Camera mCamera;
	private boolean mHasSurface = false;
	/** 是否还在等扫码结果 */
	private boolean mScanning = false;
	private final MultiFormatReader mReader = new MultiFormatReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		mSurfaceView = new SurfaceView(this);
		root.addView(mSurfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		TextView tip = new TextView(this);
		tip.setText("将二维码放入取景框内，即可自动扫描");
		tip.setTextColor(Color.WHITE);
		tip.setPadding(0, 0, 0, 40);
		root.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		addViewFillInRoot(root);
		mSurfaceView.getHolder().addCallback(this);
	}

	/**
	 * 扫到的内容
	 */
	protected abstract void onCaptureCodeEvent(String code);

	@Override
	protected void onResume() {
		super.onResume();
		mScanning = true;
		if (mHasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
		closeCamera();
	}

	private void openCamera() {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open(0);
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(0, info);
			int rotation = getWindowManager().getDefaultDisplay().getRotation();
			mCamera.setDisplayOrientation((info.orientation - rotation * 90 + 360) % 360);
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
			Camera.Parameters parameters = mCamera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parameters);
			}
			mCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			closeCamera();
			showErrorToast("打开相机失败");
			return;
		}
		requestFrame();
	}

	private void closeCamera() {
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void requestFrame() {
		if (mCamera != null && mScanning) {
			mCamera.setOneShotPreviewCallback(this);
		}
	}

	/**
	 * 预览帧（NV21）在后台线程识别，结果回到界面线程
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		new Thread() {
			@Override
			public void run() {
				final String code = decode(data, width, height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onDecoded(code);
					}
				});
			}
		}.start();
	}

	private String decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			return null;
		} finally {
			mReader.reset();
		}
	}

	private void onDecoded(String code) {
		if (mCamera == null || !mScanning || isFinishing()) {
			return;
		}
		if (code == null) {
			requestFrame();
			return;
		}
		// 空内容不算扫到，继续扫
		mScanning = TextUtils.isEmpty(code);
		onCaptureCodeEvent(code);
		requestFrame();
	}
}
