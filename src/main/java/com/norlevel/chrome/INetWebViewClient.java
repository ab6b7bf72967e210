package com.norlevel.chrome;

import android.graphics.Bitmap;
import android.net.http.SslError;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

/**
 * MyWebView 把网页加载过程的回调转给它(对应 WebViewClient)。
 */
public interface INetWebViewClient {

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPageFinished(WebView view, String url);

	void onLoadResource(WebView view, String url);

	/** 主页面加载失败 */
	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	/** 需要 HTTP 认证, 通过 handler 回答 */
	void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm);

	/** SSL 证书有误, 通过 handler 回答 */
	void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

	/** @return true 表示自己处理了这个地址, 网页视图不再加载 */
	boolean shouldOverrideUrlLoading(WebView view, String url);
}
