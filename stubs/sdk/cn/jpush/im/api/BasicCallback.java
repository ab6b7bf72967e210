// Stand-in for cn.jpush.im (JMessage IM SDK): the result callback.
package cn.jpush.im.api;

/**
 * Stand-in for the IM service's result callback: a response code (0 for success) and message,
 * delivered on the main thread unless made with runInUIThread false.
 */
public abstract class BasicCallback {

	private final boolean runInUIThread;

	public BasicCallback() {
		this(true);
	}

	public BasicCallback(boolean runInUIThread) {
		this.runInUIThread = runInUIThread;
	}

	public boolean isRunInUIThread() {
		return runInUIThread;
	}

	public abstract void gotResult(int responseCode, String responseMessage);

	/** Called with the results of a call; callbacks that carry results take them from here. */
	public void gotResult(int responseCode, String responseMessage, Object[] results) {
		gotResult(responseCode, responseMessage);
	}
}
