package com.norlevel.tab;

import android.app.TabActivity;
import android.util.SparseArray;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.HttpThread;
import com.norlevel.protocolbase.QuickRunObjectBase;

/**
 * 选项卡主界面基类: a TabActivity that sends requests off the main thread and receives their
 * results in onHttpResult. A new request under an id that is still running replaces it.
 */
@SuppressWarnings("deprecation")
public abstract class ThreadMainTabActivityBase extends TabActivity implements HttpThread.IThreadResultListener {

	private final SparseArray<HttpThread> httpThreads = new SparseArray<HttpThread>();

	protected final void quickHttpRequest(int id, QuickRunObjectBase run) {
		removeHttpThread(id);
		HttpThread thread = new HttpThread(id, run, this, null);
		httpThreads.put(id, thread);
		thread.start();
	}

	protected final void removeHttpThread(int id) {
		HttpThread thread = httpThreads.get(id);
		if (thread != null) {
			thread.cancel();
			httpThreads.remove(id);
		}
	}

	@Override
	public void onHttpForResult(int ID, HttpResultBeanBase mResult, Object mParams) {
		removeHttpThread(ID);
		onHttpResult(ID, mResult, mParams);
	}

	protected void onHttpResult(int id, HttpResultBeanBase resultBean, Object extObj) {
	}

	@Override
	protected void onDestroy() {
		// Results of requests still running are dropped.
		for (int i = 0; i < httpThreads.size(); i++) {
			httpThreads.valueAt(i).cancel();
		}
		httpThreads.clear();
		super.onDestroy();
	}
}
