/*
 * Web page showing a verification result whose nav button "手写签名" opens SignAct with the MODE and
 * CODE extras passed on unchanged. It reloads the inherited url on every resume.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 电子签名
 *
 *
 */
public class SignWebViewRefreshAct extends WebViewRefreshAct {

	private String MODE, CODE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MODE = getIntent().getExtras().getString("MODE");
		CODE = getIntent().getExtras().getString("CODE");
		addTextNav(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(SignWebViewRefreshAct.this, SignAct.class);
				it.putExtra("MODE", MODE);
				it.putExtra("CODE", CODE);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			}
		}, title, "手写签名");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads so the page reflects a signature made in SignAct after returning.
		onRefresh(url);
	}
}
