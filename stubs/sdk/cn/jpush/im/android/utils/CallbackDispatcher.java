// Stand-in for cn.jpush.im (JMessage IM SDK): the callback helper.
package cn.jpush.im.android.utils;

import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.tasks.TaskExecutor;
import cn.jpush.im.api.BasicCallback;

import com.loopj.android.jpush.http.AsyncHttpClient;

/**
 * Stand-in for the IM service's callback helper: checks that a call can go ahead, hands results
 * to callbacks (on the thread each asks for, or right here) and holds the HTTP client.
 */
public class CallbackDispatcher {

	private static final String TAG = "CallbackDispatcher";
	private static final AsyncHttpClient HTTP_CLIENT = new AsyncHttpClient();

	public static AsyncHttpClient getHttpClient() {
		return HTTP_CLIENT;
	}

	/** Whether the IM service has been given its context, so that the named call can go ahead. */
	public static boolean isEnabled(String operation) {
		if (ImContext.context == null) {
			Logger.error(TAG, "not set up: " + operation);
			return false;
		}
		return true;
	}

	public static boolean checkCallback(String operation, BasicCallback callback) {
		if (callback == null) {
			Logger.warn(TAG, "no callback: " + operation);
			return false;
		}
		return true;
	}

	public static void dispatch(BasicCallback callback, int responseCode, String responseMessage) {
		invoke(callback, responseCode, responseMessage);
	}

	public static void invoke(BasicCallback callback, int responseCode, String responseMessage) {
		invokeWithArgs(true, callback, responseCode, responseMessage, new Object[0]);
	}

	/** Hands the result to the callback on this thread. */
	public static void invokeWithResult(BasicCallback callback, int responseCode, String responseMessage, Object result) {
		invokeWithArgs(false, callback, responseCode, responseMessage, new Object[] {result});
	}

	/** Hands the results to the callback, on the thread it asks for if post, else on this thread. */
	public static void invokeWithArgs(boolean post, final BasicCallback callback, final int responseCode,
			final String responseMessage, final Object[] results) {
		if (callback == null) {
			return;
		}
		Runnable call = () -> callback.gotResult(responseCode, responseMessage, results);
		if (!post) {
			call.run();
		} else if (callback.isRunInUIThread()) {
			TaskExecutor.uiExecutor.execute(call);
		} else {
			TaskExecutor.backgroundExecutor.execute(call);
		}
	}
}
