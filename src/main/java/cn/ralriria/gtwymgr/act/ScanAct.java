/*
 * Drives a ZBar camera view for QR scanning. The camera starts in onStart and stops in onStop, and
 * the view is released in onDestroy. Each decoded code vibrates the phone and goes to
 * onCaptureCodeEvent, which does nothing here and which a subclass can override. A button toggles
 * the flashlight, and a darkness hint is added to or removed from the scan tip.
 */
package cn.ralriria.gtwymgr.act;

import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;

/****
 * 二维码
 */
public class ScanAct extends HttpLoginMyActBase implements QRCodeView.Delegate { 


	@Override
	protected void onDestroy() {  
		mZBarView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.act_qrcode);
		mZBarView = (ZBarView) findViewById(R.id.zbarview);
		mZBarView.setDelegate(this);

		 
		findViewById(R.id.capture_cancel_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}
				);
		
		findViewById(R.id.capture_light_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { 
						// open mirrors the flashlight state, which starts off; each tap flips it.
						if(open){
							mZBarView.closeFlashlight();
							open = false;
						}else{
							mZBarView.openFlashlight();
							open = true;
						}
					}
				}
				); 

		 
	}
	 boolean open = false;
	
	@Override
	protected void onStart() {
		super.onStart();
		mZBarView.startCamera();
        mZBarView.startSpotAndShowRect(); 
	}

	@Override
	protected void onStop() {
		mZBarView.stopCamera();
		super.onStop();
	}

	private void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		vibrate();  
		onCaptureCodeEvent(result);
	}
 
	@Override
	public void onCameraAmbientBrightnessChanged(boolean isDark) {
		// 这里是通过修改提示文案来展示环境是否过暗的状态，接入方也可以根据 isDark 的值来实现其他交互效果
		String tipText = mZBarView.getScanBoxView().getTipText();
		// Example: tip A becomes A plus this line when dark; when light returns the text is cut at
		// this line, giving A back. The contains checks stop the line being added twice.
		String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
		if (isDark) {
			if (!tipText.contains(ambientBrightnessTip)) {
				mZBarView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
			}
		} else {
			if (tipText.contains(ambientBrightnessTip)) {
				tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
				mZBarView.getScanBoxView().setTipText(tipText);
			}
		}
	} 
	
	
	/**
	 * Receives the decoded text; empty here, a subclass can override it.
	 */
	protected void onCaptureCodeEvent(String result){
		
	}
	 

	@Override
	public void onScanQRCodeOpenCameraError() {
		Log.e("tag", "打开相机出错");
	}

	private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

	private ZBarView mZBarView;

 
	
	/**
	 * No requests are sent from this screen, so nothing is handled.
	 */
	@Override
	protected void onHttpResult(int id, HttpResultBeanBase result, Object extra) {
		
	}
}
