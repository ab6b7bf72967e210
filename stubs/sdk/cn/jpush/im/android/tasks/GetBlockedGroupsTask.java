// Stand-in for cn.jpush.im (JMessage IM SDK): the blocked groups request, read from this device.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.cache.ContactDao;
import cn.jpush.im.android.utils.CallbackDispatcher;
import cn.jpush.im.api.BasicCallback;

/**
 * Stand-in for the IM service's request of the whole list of blocked groups: with no IM server
 * to ask, it reads the groups stored on this device and reports how many, on a background thread
 * unless asked to wait.
 */
public class GetBlockedGroupsTask {

	private final BasicCallback callback;
	private final boolean waitForCompletion;

	public GetBlockedGroupsTask(BasicCallback callback, boolean waitForCompletion) {
		this.callback = callback;
		this.waitForCompletion = waitForCompletion;
	}

	public void execute() {
		Runnable job = () -> CallbackDispatcher.dispatch(callback, 0, ContactDao.getGroupIds().size() + " groups");
		TaskExecutor.run(job, waitForCompletion);
	}
}
