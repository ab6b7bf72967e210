/*
 * Runs the inherited code scanner and opens a result page for the scanned value. An empty result
 * shows a toast and leaves the scanner open. Any other value opens SignWebViewRefreshAct with a
 * result address built from the value, a title, MODE "live" and the raw code, then closes the
 * scanner.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;

import cn.ralriria.protocol.LURLInterface;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.zxing.CaptureActivity;

/**
 * 扫码实况的二维码页面
 *
 */
public class LiveQRCodeAct extends CaptureActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void startWorkQRFectchHistoryAct() {
		Intent intent = new Intent(this, WorkQRFectchHistoryAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onHttpResult(int requestCode, HttpResultBeanBase result,
			Object param) {

	}

	@Override
	protected void onCaptureCodeEvent(String value) {
		if(ParamsCheckUtils.isNull(value)){
			showErrorToast("扫码结果为空");
			return;
		}
		startLiveQRCodeResultAct(value);
		// Closing the scanner means going back from the result page does not return here.
		finish();
	}
	

	private void startLiveQRCodeResultAct(String value) {
		Intent intent = new Intent(this, SignWebViewRefreshAct.class);
		intent.putExtra("TITLE", "验证结果");
		intent.putExtra("URL", LURLInterface.get_LiveQRCodeResult_url(value));
		intent.putExtra("MODE", "live");
		intent.putExtra("CODE", value);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
