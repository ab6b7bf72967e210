// Stand-in for cn.jpush.im (JMessage IM SDK): the download callback.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

import java.io.File;

/**
 * Stand-in for the IM service's download callback: gets the downloaded file.
 */
public abstract class DownloadCompletionCallback extends BasicCallback {

	public DownloadCompletionCallback(boolean runInUIThread) {
		super(runInUIThread);
	}

	public abstract void onComplete(int responseCode, String responseMessage, File file);

	@Override
	public final void gotResult(int responseCode, String responseMessage) {
		onComplete(responseCode, responseMessage, null);
	}

	@Override
	public final void gotResult(int responseCode, String responseMessage, Object[] results) {
		onComplete(responseCode, responseMessage, results.length > 0 ? (File) results[0] : null);
	}
}
