// Stand-in for cn.jpush.im (JMessage IM SDK): the blacklist request, read from this device.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.utils.CallbackDispatcher;
import cn.jpush.im.api.BasicCallback;

/**
 * Stand-in for the IM service's request of the whole blacklist: with no IM server to ask, it
 * reads the users stored on this device and reports how many, on a background thread unless
 * asked to wait.
 */
public class GetBlackListTask {

	private final BasicCallback callback;
	private final boolean waitForCompletion;

	public GetBlackListTask(BasicCallback callback, boolean waitForCompletion) {
		this.callback = callback;
		this.waitForCompletion = waitForCompletion;
	}

	public void execute() {
		Runnable job = () -> CallbackDispatcher.dispatch(callback, 0, UserInfoCache.getAllUsers().size() + " users");
		TaskExecutor.run(job, waitForCompletion);
	}
}
