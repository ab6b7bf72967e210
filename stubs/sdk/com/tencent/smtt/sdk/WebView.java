// Stand-in for com.tencent.smtt (Tencent X5 web view): the web view, a system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the X5 core's web view: it is the system android.webkit.WebView, so loading,
 * reloading, settings and clients are the platform's own.
 */
public class WebView extends android.webkit.WebView {

	public WebView(Context context) {
		super(context);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
