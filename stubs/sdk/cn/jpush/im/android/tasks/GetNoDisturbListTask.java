// Stand-in for cn.jpush.im (JMessage IM SDK): the no-disturb list request, read from this device.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.utils.Logger;

/**
 * Stand-in for the IM service's request of the whole no-disturb list: with no IM server to ask,
 * it reads the users stored on this device and logs how many, on a background thread unless
 * asked to wait.
 */
public class GetNoDisturbListTask {

	private final boolean waitForCompletion;

	public GetNoDisturbListTask(boolean waitForCompletion) {
		this.waitForCompletion = waitForCompletion;
	}

	public void execute() {
		Runnable job = () -> Logger.info("GetNoDisturbListTask", UserInfoCache.getAllUsers().size() + " users");
		TaskExecutor.run(job, waitForCompletion);
	}
}
