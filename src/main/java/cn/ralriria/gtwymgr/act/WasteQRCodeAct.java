/*
 * Camera scanning screen for waste QR codes, reached from WasteCheckAct on devices without the PDA
 * scanner. A non-empty code opens the same SignWebViewRefreshAct verification page that
 * WasteCheckAct opens and closes this screen; an empty code shows an error and leaves the scanner
 * open.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;

import cn.ralriria.protocol.LURLInterface;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.zxing.CaptureActivity;

public class WasteQRCodeAct extends CaptureActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	private void startWorkQRFectchHistoryAct()
	{
		Intent intent = new Intent(this, WorkQRFectchHistoryAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onHttpResult(int what, HttpResultBeanBase base, Object runobj)
	{

	}

	@Override
	protected void onCaptureCodeEvent(String code)
	{
		if (ParamsCheckUtils.isNull(code))
		{
			showErrorToast("扫码结果为空");
			return;
		}
		// Finishing after starting the result page takes this scanner off the back stack.
		startWasteQRCodeResultAct(code);
		this.finish();
	}

	private void startWasteQRCodeResultAct(String code)
	{
		Intent intent = new Intent(this, SignWebViewRefreshAct.class);
		intent.putExtra("TITLE", "验证结果");
		intent.putExtra("URL", LURLInterface.get_wasteQRCodeResult_url(code));
		intent.putExtra("MODE", "waste");
		intent.putExtra("CODE", code);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}


}
