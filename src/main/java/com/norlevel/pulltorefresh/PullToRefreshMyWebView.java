/*
 * Makes a MyWebView the refreshable content of the pull-to-refresh base, handing it the given page
 * and browser clients when it is built.
 */
package com.norlevel.pulltorefresh;

import android.content.Context;

import com.norlevel.chrome.INetWebChromeClient;
import com.norlevel.chrome.INetWebViewClient;
import com.norlevel.chrome.MyWebView;

/**
 * 可下拉刷新的网页视图, 网页的回调转给给定的 client。
 */
public class PullToRefreshMyWebView extends PullToRefreshBase<MyWebView> {

	public PullToRefreshMyWebView(Context context, INetWebViewClient webClient, INetWebChromeClient chromeClient) {
		super(context);
		setRefreshableView(new MyWebView(context, webClient, chromeClient));
	}
}
