/*
 * Shows the same page as WebViewRefreshAct, with the navigation bar hidden.
 */
package cn.ralriria.gtwymgr.act;

import android.os.Bundle;

public class BagWebViewAct extends WebViewRefreshAct{
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNav();
	}
}
