/*
 * Scans a code and hands it back to the caller as a "CODE" extra with RESULT_OK, with no server
 * lookup. An empty scan shows a toast and keeps the screen open.
 */
package cn.ralriria.gtwymgr.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.zxing.CaptureActivity;

public class QRResultCodeAct extends CaptureActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCaptureCodeEvent(String code) {
		if (ParamsCheckUtils.isNull(code)) {
			showErrorToast("扫码结果为空");
			return;
		}
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("CODE", code);
		intent.putExtras(b);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	/**
	 * Left empty because this screen never sends a request.
	 */
	@Override
	protected void onHttpResult(int hashKey, HttpResultBeanBase result,
			Object object) {
	}
}
