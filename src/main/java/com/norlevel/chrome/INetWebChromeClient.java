/*
 * Receives the two chrome events MyWebView forwards, with the view retyped to the com.tencent.smtt
 * WebView.
 */
package com.norlevel.chrome;

import com.tencent.smtt.sdk.WebView;

/**
 * MyWebView 把加载进度和网页标题转给它(对应 WebChromeClient)。
 */
public interface INetWebChromeClient {

	/** @param newProgress 0-100 */
	void onProgressChanged(WebView view, int newProgress);

	void onReceivedTitle(WebView view, String title);
}
