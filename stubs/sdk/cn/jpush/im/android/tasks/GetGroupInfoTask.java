// Stand-in for cn.jpush.im (JMessage IM SDK): the group info request, read from this device.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.cache.ContactDao;
import cn.jpush.im.android.utils.CallbackDispatcher;
import cn.jpush.im.api.BasicCallback;

/**
 * Stand-in for the IM service's request of a group's info: with no IM server to ask, it looks
 * the group up among those stored on this device and reports whether it was found, on a
 * background thread unless asked to wait. The other two flags concern the server request, which
 * is not made here.
 */
public class GetGroupInfoTask {

	private final long groupId;
	private final BasicCallback callback;
	private final boolean waitForCompletion;

	public GetGroupInfoTask(long groupId, BasicCallback callback, boolean fromServer, boolean updateCache,
			boolean waitForCompletion) {
		this.groupId = groupId;
		this.callback = callback;
		this.waitForCompletion = waitForCompletion;
	}

	public void execute() {
		Runnable job = () -> {
			boolean found = ContactDao.getGroup(groupId) != null;
			CallbackDispatcher.dispatch(callback, found ? 0 : 1, found ? "found" : "group not stored");
		};
		TaskExecutor.run(job, waitForCompletion);
	}
}
