package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;

import cn.ralriria.entity.DataInstance;

import com.norlevel.actbase.HttpLoginMyActBase;

/**
 * Launcher: a signed-in user goes on to the main tabs at once, anyone else signs in first.
 */
public class SplashAct extends HttpLoginMyActBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
		hideNav();
		if (DataInstance.getInstance().isLogin()) {
			onActivityLoginOkResult(null);
		} else {
			startLoginAct();
		}
	}

	@Override
	protected void onActivityLoginOkResult(Object args) {
		startActivity(new Intent(this, MainTabAct.class));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent args) {
		super.onActivityResult(requestCode, resultCode, args);
		// Leaving sign-in without signing in leaves the app.
		if (requestCode == ID_LOGIN && resultCode != RESULT_OK) {
			finish();
		}
	}
}
