// Stand-in for com.tencent.smtt (Tencent X5 web view): the HTTP authentication handler.
package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 core's HTTP authentication handler: wraps the system web view's handler and
 * hands the answer on to it.
 */
public class HttpAuthHandler {

	private final android.webkit.HttpAuthHandler mHandler;

	public HttpAuthHandler(android.webkit.HttpAuthHandler handler) {
		mHandler = handler;
	}

	/** Answers the challenge with these credentials. */
	public void proceed(String username, String password) {
		mHandler.proceed(username, password);
	}

	/** Gives up on the request. */
	public void cancel() {
		mHandler.cancel();
	}
}
