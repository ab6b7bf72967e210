/*
 * Reads a waste QR code and opens its verification page. On a PDA it registers a receiver for the
 * scanner's broadcast and, on first resume, triggers a scan after two seconds with a four-second
 * timeout. A scan result cancels the timeout and opens the result page; the timeout instead shows
 * a failure and brings back the scan button for another try. Other devices go straight to the
 * camera-based WasteQRCodeAct. onDestroy cancels the timeout, unregisters the receiver and closes
 * the PDA helper.
 */
package cn.ralriria.gtwymgr.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.ralriria.gtwymgr.R;
import cn.ralriria.gtwymgr.act.base.PDAUtils;
import cn.ralriria.protocol.LURLInterface;

import com.norlevel.actbase.MyActBase;

public class WasteCheckAct extends MyActBase
{

	// Fires when a scan does not deliver a result in time
	private Handler	handler = new Handler()
							{
								@Override
								public void handleMessage(Message msg) {
									showErrorToast("扫码失败");
									findViewById(R.id.scanLoading).setVisibility(View.GONE);
									findViewById(R.id.scanBtn).setVisibility(View.VISIBLE);
								}
							};
	/**
	 * Set on the first onResume so the automatic scan, or the redirect on non-PDA devices, happens
	 * once and not on every return to this screen.
	 */
	private boolean	bFirst	= false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addTextNav("扫码");
		addViewFillInRoot(R.layout.act_waste_check);
		tip	= (TextView)findViewById(R.id.tip);
		// The button starts hidden and the loading view shown, because a scan starts on its own
		// from onResume.
		findViewById(R.id.scanBtn).setVisibility(View.GONE);
		findViewById(R.id.scanLoading).setVisibility(View.VISIBLE);
		if (PDAUtils.isPDA())
		{
			PDAUtils.getInstance().init();
			tryRegister();
		}
		findViewById(R.id.scanBtn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				findViewById(R.id.scanBtn).setVisibility(View.GONE);
				findViewById(R.id.scanLoading).setVisibility(View.VISIBLE);
				showSuccessToast("正在扫码");
				// Any pending timeout is removed first: pressing at 0 s and again at 3 s would
				// otherwise let the first timer fire at 4 s, one second into the second scan.
				if (handler.hasMessages(0))
					handler.removeMessages(0);
				PDAUtils.openScan();
				handler.sendEmptyMessageDelayed(0, 4000);
			}
		});
	}

	private TextView	tip;

	@Override
	public void onResume()
	{
		super.onResume();
		if (!bFirst)
		{
			if (PDAUtils.isPDA())
			{
				showSuccessToast("正在扫码");
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (handler.hasMessages(0))
							handler.removeMessages(0);
						PDAUtils.openScan();
						handler.sendEmptyMessageDelayed(0, 4000);
					}
				}, 2000);
			}else{
				startWasteQRCodeAct();
				this.finish();
			}
			bFirst = true;
		}
	}
	private void startWasteQRCodeAct()
	{
		Intent intent = new Intent(this, WasteQRCodeAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	private ScanBroadcastReceiver	scanBroadcastReceiver;


	private void tryRegister()
	{
		// The null check keeps the receiver from being registered twice.
		if (PDAUtils.isPDA() && null == scanBroadcastReceiver)
		{
			scanBroadcastReceiver = new ScanBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.qs.scancode");
			registerReceiver(scanBroadcastReceiver, intentFilter);
		}
	}

	private void unRegister()
	{
		if (PDAUtils.isPDA() && scanBroadcastReceiver != null)
		{
			unregisterReceiver(scanBroadcastReceiver);
			scanBroadcastReceiver = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Removing the pending timeout keeps handleMessage from touching this activity's views
		// after it is destroyed.
		if (handler.hasMessages(0))
			handler.removeMessages(0);
		unRegister();
		if (PDAUtils.isPDA())
			PDAUtils.getInstance().close();
		super.onDestroy();
	}

	class ScanBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (handler.hasMessages(0))
				handler.removeMessages(0);
			Bundle b = intent.getExtras();
			// The scanned value arrives in the "code" extra and is sent both inside the result URL
			// and as CODE, the same extras WasteQRCodeAct sends.
			final String code = b.getString("code");
			Intent PADIntent = new Intent(WasteCheckAct.this, SignWebViewRefreshAct.class);
			PADIntent.putExtra("TITLE", "验证结果");
			PADIntent.putExtra("URL", LURLInterface.get_wasteQRCodeResult_url(code));
			PADIntent.putExtra("MODE", "waste");
			PADIntent.putExtra("CODE", code);
			PADIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(PADIntent);
			WasteCheckAct.this.finish();
		}

	}


}
