// Stand-in for com.tencent.smtt (Tencent X5 web view): the SSL error handler.
package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 core's SSL error handler: wraps the system web view's handler and hands the
 * answer on to it.
 */
public class SslErrorHandler {

	private final android.webkit.SslErrorHandler mHandler;

	public SslErrorHandler(android.webkit.SslErrorHandler handler) {
		mHandler = handler;
	}

	/** Goes on loading despite the error. */
	public void proceed() {
		mHandler.proceed();
	}

	/** Stops the load. */
	public void cancel() {
		mHandler.cancel();
	}
}
