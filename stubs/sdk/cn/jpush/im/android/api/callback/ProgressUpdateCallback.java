// Stand-in for cn.jpush.im (JMessage IM SDK): the progress callback.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

/**
 * Stand-in for the IM service's progress callback: gets the done part of a transfer, 0 to 1.
 */
public abstract class ProgressUpdateCallback extends BasicCallback {

	public abstract void onProgressUpdate(double percent);

	@Override
	public final void gotResult(int responseCode, String responseMessage) {
	}

	@Override
	public final void gotResult(int responseCode, String responseMessage, Object[] results) {
		onProgressUpdate((Double) results[0]);
	}
}
