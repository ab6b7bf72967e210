/*
 * Scans a code, looks up the device under request id 16 and, on success, opens QRCodeResultAct
 * with the device info, title, info URL and the ISADD flag from its own launching intent. It
 * finishes after any reply, so a failed lookup shows the error and returns to the previous screen.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;

import cn.ralriria.protocol.FetchDeviceByQRCodeRun;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.zxing.CaptureActivity;

public class QRCodeAct extends CaptureActivity {
	private boolean ISADD=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs extras on the launching intent; a missing ISADD key reads as false.
		ISADD=this.getIntent().getExtras().getBoolean("ISADD");
	}

	@Override
	protected void onCaptureCodeEvent(String code) {
		// An empty scan sends nothing and does not finish the screen.
		if (ParamsCheckUtils.isNull(code)) {
			showErrorToast("扫码结果为空");
			return;
		}
		quickHttpRequest(16, new FetchDeviceByQRCodeRun(code));
	}

	@Override
	protected void onHttpResult(int hashKey, HttpResultBeanBase result,
			Object object) {
		if (hashKey == 16) {
			
			if (result.isCODE_200()) {
				FetchDeviceByQRCodeRun.FetchDeviceByQRCodeResultBean bean = (FetchDeviceByQRCodeRun.FetchDeviceByQRCodeResultBean) result;
				Intent intent = new Intent(this, QRCodeResultAct.class);
				intent.putExtra("DeviceInfo", bean.getBody());
				intent.putExtra("TITLE", "详情");
				intent.putExtra("URL", bean.getBody().getInfoUrl());
				intent.putExtra("ISADD",  ISADD);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			} else {
				showErrorToast(result.getMsg());
			}
			// Runs on both success and error replies to request 16.
			finish();
		}
	}

}
