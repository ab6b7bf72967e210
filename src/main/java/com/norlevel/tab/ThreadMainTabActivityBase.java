package com.norlevel.tab;

import android.app.TabActivity;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.HttpThread;
import com.norlevel.protocolbase.HttpThreads;
import com.norlevel.protocolbase.QuickRunObjectBase;

/**
 * 选项卡主界面基类: a TabActivity that sends requests off the main thread and receives their
 * results in onHttpResult. A new request under an id that is still running replaces it.
 */
@SuppressWarnings("deprecation")
public abstract class ThreadMainTabActivityBase extends TabActivity implements HttpThread.IThreadResultListener {

	private final HttpThreads httpThreads = new HttpThreads();

	protected final void quickHttpRequest(int id, QuickRunObjectBase run) {
		httpThreads.start(id, run, this, null);
	}

	protected final void removeHttpThread(int id) {
		httpThreads.remove(id);
	}

	@Override
	public void onHttpForResult(int id, HttpResultBeanBase resultBean, Object requestObj) {
		removeHttpThread(id);
		onHttpResult(id, resultBean, requestObj);
	}

	protected void onHttpResult(int id, HttpResultBeanBase resultBean, Object extObj) {
	}

	@Override
	protected void onDestroy() {
		// Results of requests still running are dropped.
		httpThreads.cancelAll();
		super.onDestroy();
	}
}
