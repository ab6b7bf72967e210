/*
 * Adds a bottom toolbar to the web view screen that QRCodeAct opens with a device page. The
 * history button opens another web view with the device's history URL. The add button is shown and
 * wired only when ISADD is true, and it opens QRCodeAddAct with the same DeviceInfo.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ralriria.gtwymgr.R;
import cn.ralriria.protocol.FetchDeviceByQRCodeRun;

public class QRCodeResultAct extends WebViewRefreshAct {
	private FetchDeviceByQRCodeRun.DeviceInfo devInfo;
	private boolean ISADD=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ISADD=this.getIntent().getExtras().getBoolean("ISADD");
		devInfo=(FetchDeviceByQRCodeRun.DeviceInfo) this.getIntent().getExtras().getSerializable("DeviceInfo");
		// The toolbar must be added before the findViewById calls below that look up its buttons.
		addBottomView(R.layout.tools_qrcode_bar);
		// Without ISADD, the add button gets no listener and is not made visible here.
		if(ISADD){
			View view=findViewById(R.id.btnAddCode);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startQRCodeAddAct();
				}
			});
		}
		findViewById(R.id.btnHistory).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startHistroryAct();
				}
			});
	}
	private void startQRCodeAddAct(){
		Intent intent=new Intent(this,QRCodeAddAct.class);
		intent.putExtra("DeviceInfo",devInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	private void startHistroryAct(){
		// Reuses the base web view screen, passing the TITLE and URL extras that it reads.
		Intent intent=new Intent(this,WebViewRefreshAct.class);
		intent.putExtra("TITLE","维保记录");
		intent.putExtra("URL",devInfo.getHistoryUrl());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
