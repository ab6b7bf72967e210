package com.norlevel.tab;

import android.os.Bundle;
import android.view.KeyEvent;

import com.norlevel.actbase.HttpLoginMyActBase;

/**
 * 选项卡子界面基类: a logged-in screen shown inside a tab group (MyActTabGroupBaseAbs).
 */
public abstract class HttpMyActTabChildBase extends HttpLoginMyActBase {

	/**
	 * The title bar has no back button: a tab child is left only by leaving the app.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideBackNav();
	}

	/**
	 * Back asks to be pressed twice (onKeyBack) instead of closing the screen, since closing a tab
	 * child closes its group and the tab host with it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return onKeyBack();
		}
		return super.onKeyDown(keyCode, event);
	}
}
