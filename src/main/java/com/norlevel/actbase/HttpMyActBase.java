package com.norlevel.actbase;

import android.os.Bundle;
import android.widget.ImageView;

import com.norlevel.adapterbase.MyImgAdapterBaseAbs;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.HttpThread;
import com.norlevel.protocolbase.HttpThreads;
import com.norlevel.protocolbase.QuickRunObjectBase;

/**
 * Activity base that sends requests off the main thread and receives their results in
 * onHttpResult. A new request under an id that is still running replaces it.
 */
public abstract class HttpMyActBase extends MyActBase implements HttpThread.IThreadResultListener {

	private final HttpThreads httpThreads = new HttpThreads();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		create(savedInstanceState, true);
	}

	/**
	 * With resetTitle the title bar shows the screen's label until the screen sets its own.
	 */
	public void onCreate(Bundle savedInstanceState, boolean resetTitle) {
		create(savedInstanceState, resetTitle);
	}

	private void create(Bundle savedInstanceState, boolean resetTitle) {
		super.onCreate(savedInstanceState);
		if (resetTitle) {
			addTextNav(String.valueOf(getTitle()));
		}
	}

	protected final void quickHttpRequest(int id, QuickRunObjectBase run) {
		quickHttpRequest(id, run, true);
	}

	protected final void quickHttpRequest(int id, QuickRunObjectBase run, boolean bLoading) {
		quickHttpRequest(id, run, this, null, bLoading);
	}

	/**
	 * Runs run off the main thread; listener gets its result with requestObj on the main thread.
	 */
	protected final void quickHttpRequest(int id, HttpThread.IHttpRunnable run,
			HttpThread.IThreadResultListener listener, Object requestObj, boolean bLoading) {
		if (httpThreads.remove(id)) {
			// The replaced request gets no answer, so its share of the loading overlay goes now.
			hideLoading();
		}
		if (bLoading) {
			showLoading();
		}
		httpThreads.start(id, run, listener, requestObj);
	}

	protected final void removeHttpThread(int id) {
		httpThreads.remove(id);
	}

	@Override
	public void onHttpForResult(int id, HttpResultBeanBase resultBean, Object requestObj) {
		hideLoading();
		removeHttpThread(id);
		onHttpResult(id, resultBean, requestObj);
	}

	protected void onHttpResult(int id, HttpResultBeanBase resultBean, Object extObj) {
	}

	/** Loads an image; resId shows while loading and when url is empty or fails. */
	protected void getAsyncBitMap(ImageView view, String url, int resId) {
		MyImgAdapterBaseAbs.getAsyncBitMap(view, url, resId);
	}

	/** No network: the screen's content is hidden and the user is told. */
	protected void setNetNotOpen() {
		hideRootView();
		showErrorToast("网络未连接，请检查网络设置");
	}

	/** The screen's content shows again. */
	protected void setSuccessed() {
		showRootView();
	}

	/** Loads the screen's data again. */
	protected void onRefresh() {
	}

	@Override
	protected void onDestroy() {
		httpThreads.cancelAll();
		super.onDestroy();
	}
}
