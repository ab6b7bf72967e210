package com.norlevel.protocolbase;

import android.util.SparseArray;

/**
 * The requests a screen has running, one per id.
 */
public class HttpThreads {

	private final SparseArray<HttpThread> threads = new SparseArray<HttpThread>();

	/**
	 * Starts a request under id, replacing one still running under it. Returns true when one was
	 * replaced.
	 */
	public boolean start(int id, HttpThread.IHttpRunnable run, HttpThread.IThreadResultListener listener,
			Object requestObj) {
		boolean replaced = remove(id);
		HttpThread thread = new HttpThread(id, run, listener, requestObj);
		threads.put(id, thread);
		thread.start();
		return replaced;
	}

	/** Drops the request under id, whose result is then not delivered. Returns true when there was one. */
	public boolean remove(int id) {
		HttpThread thread = threads.get(id);
		if (thread == null) {
			return false;
		}
		thread.cancel();
		threads.remove(id);
		return true;
	}

	/** Drops every request still running. */
	public void cancelAll() {
		for (int i = 0; i < threads.size(); i++) {
			threads.valueAt(i).cancel();
		}
		threads.clear();
	}
}
