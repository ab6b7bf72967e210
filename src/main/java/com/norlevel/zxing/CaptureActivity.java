/*
 * Base scanning screen that adds a ZBarView to the root and sends its decode callback to the
 * subclass's onCaptureCodeEvent. The camera and spotting start in onResume and the camera stops in
 * onPause. After a non-empty result, spotting is not restarted here until the next resume.
 */
package com.norlevel.zxing;

import android.os.Bundle;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.norlevel.actbase.HttpLoginMyActBase;

/**
 * 扫码界面：ZBarView 相机预览并识别，识别到后交给 onCaptureCodeEvent，本次扫码结束
 * （识别到空内容时继续扫）；界面重新显示时再扫。子类可在结果里发起请求。
 */
public abstract class CaptureActivity extends HttpLoginMyActBase implements QRCodeView.Delegate {

	private ZBarView mZBarView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in code with a null attribute set rather than inflated from a layout.
		mZBarView = new ZBarView(this, null);
		mZBarView.getScanBoxView().setTipText("将二维码放入取景框内，即可自动扫描");
		mZBarView.setDelegate(this);
		addViewFillInRoot(mZBarView);
	}

	/**
	 * 扫到的内容
	 */
	protected abstract void onCaptureCodeEvent(String code);

	@Override
	protected void onResume() {
		super.onResume();
		mZBarView.startCamera();
		mZBarView.startSpotAndShowRect();
	}

	@Override
	protected void onPause() {
		mZBarView.stopCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mZBarView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onScanQRCodeSuccess(String code) {
		// Results that arrive while the activity is finishing are dropped, so the subclass never
		// acts on a closing screen.
		if (isFinishing()) {
			return;
		}
		// The subclass is called even for empty content; only afterwards is spotting restarted for
		// that case.
		onCaptureCodeEvent(code);
		// 空内容不算扫到，继续扫
		if (TextUtils.isEmpty(code)) {
			mZBarView.startSpotAndShowRect();
		}
	}

	@Override
	public void onCameraAmbientBrightnessChanged(boolean isDark) {
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		showErrorToast("打开相机失败");
	}
}
