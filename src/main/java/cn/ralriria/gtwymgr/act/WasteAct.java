/*
 * Menu screen with three buttons, each opening a separate waste-handling activity. On PDA devices
 * the PDA helper is initialized in onCreate and closed in onDestroy, both behind the same isPDA
 * check so the two calls stay paired.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ralriria.gtwymgr.R;
import cn.ralriria.gtwymgr.act.base.PDAUtils;

import com.norlevel.actbase.MyActBase;

public class WasteAct extends MyActBase
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addTextNav("医废处理");
		if (PDAUtils.isPDA())
			PDAUtils.getInstance().init();
		addViewFillInRoot(R.layout.act_waste);
		findViewById(R.id.rev_btn).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The receive activity is started on every device; on non-PDA devices an error
				// toast is also shown.
				startPADWasteAct();
				if (!PDAUtils.isPDA())
					showErrorToast("此设备不是PAD,不能执行打印");
			}
		});
		findViewById(R.id.rev_btn2).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startWeightWasteAct();
			}
		});
		findViewById(R.id.rev_btn3).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startWasteSettingWeightAct();
			}
		});
	}
	private void startWasteSettingWeightAct(){
		Intent intent = new Intent(this, WasteSettingWeightAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	private void startPADWasteAct(){
		Intent intent = new Intent(this, WasteReceiveAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	private void startWeightWasteAct(){
		Intent intent = new Intent(this, WasteWeightReceiveAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onDestroy()
	{
		if (PDAUtils.isPDA())
			PDAUtils.getInstance().close();
		super.onDestroy();
	}
}
