/*
 * Builds a web view with JavaScript and DOM storage on, and installs one WebViewClient and one
 * WebChromeClient that forward their callbacks to the matching interface methods. Each forwarded
 * call passes MyWebView.this rather than the platform view it received. The auth and SSL handlers
 * are wrapped in the com.tencent.smtt handler types the interface declares, so listeners see only
 * those types.
 */
package com.norlevel.chrome;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页视图: 开启 JavaScript 和 DOM 存储, 把加载过程和进度回调转给 INetWebViewClient / INetWebChromeClient。
 */
public class MyWebView extends WebView {

	/**
	 * Both clients must be non-null, because the anonymous clients call them on every event
	 * without a check.
	 */
	public MyWebView(Context context, final INetWebViewClient webClient, final INetWebChromeClient chromeClient) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				// The listener's answer decides the load: true keeps the web view from loading
				// url, false lets it proceed.
				return webClient.shouldOverrideUrlLoading(MyWebView.this, url);
			}

			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				webClient.onPageStarted(MyWebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				webClient.onPageFinished(MyWebView.this, url);
			}

			@Override
			public void onLoadResource(android.webkit.WebView view, String url) {
				webClient.onLoadResource(MyWebView.this, url);
			}

			@Override
			public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
					String failingUrl) {
				webClient.onReceivedError(MyWebView.this, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedHttpAuthRequest(android.webkit.WebView view,
					android.webkit.HttpAuthHandler handler, String host, String realm) {
				webClient.onReceivedHttpAuthRequest(MyWebView.this, new HttpAuthHandler(handler), host, realm);
			}

			@Override
			public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
					SslError error) {
				webClient.onReceivedSslError(MyWebView.this, new SslErrorHandler(handler), error);
			}
		});
		// Only progress and title are forwarded; other chrome events keep the platform's default
		// behaviour.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView view, int newProgress) {
				chromeClient.onProgressChanged(MyWebView.this, newProgress);
			}

			@Override
			public void onReceivedTitle(android.webkit.WebView view, String title) {
				chromeClient.onReceivedTitle(MyWebView.this, title);
			}
		});
	}
}
