package com.norlevel.protocolbase;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one request off the main thread and hands its result to the listener on the main thread,
 * unless it was cancelled first.
 */
public class HttpThread extends Thread {

	public interface IHttpRunnable {
		HttpResultBeanBase onRun(HttpThread thread);
	}

	public interface IThreadResultListener {
		void onHttpForResult(int id, HttpResultBeanBase resultBean, Object requestObj);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final int requestId;
	private final IHttpRunnable runnable;
	private final IThreadResultListener listener;
	private final Object requestObj;
	private volatile boolean cancelled;

	public HttpThread(int requestId, IHttpRunnable runnable, IThreadResultListener listener, Object requestObj) {
		this.requestId = requestId;
		this.runnable = runnable;
		this.listener = listener;
		this.requestObj = requestObj;
	}

	public Object getRequestObj() {
		return requestObj;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		final HttpResultBeanBase result = runnable.onRun(this);
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					listener.onHttpForResult(requestId, result, requestObj);
				}
			}
		});
	}
}
