// Stand-in for cn.jpush.im (JMessage IM SDK): the group members request, read from this device.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.cache.ContactDao;
import cn.jpush.im.android.entity.GroupEntity;
import cn.jpush.im.android.utils.CallbackDispatcher;
import cn.jpush.im.api.BasicCallback;

/**
 * Stand-in for the IM service's request of a group's members: with no IM server to ask, it reads
 * the members of the group stored on this device and reports how many, on a background thread
 * unless asked to wait. The other flag concerns the server request, which is not made here.
 */
public class GetGroupMembersTask {

	private final long groupId;
	private final BasicCallback callback;
	private final boolean waitForCompletion;

	public GetGroupMembersTask(long groupId, BasicCallback callback, boolean fromServer, boolean waitForCompletion) {
		this.groupId = groupId;
		this.callback = callback;
		this.waitForCompletion = waitForCompletion;
	}

	public void execute() {
		Runnable job = () -> {
			GroupEntity group = ContactDao.getGroup(groupId);
			if (group == null) {
				CallbackDispatcher.dispatch(callback, 1, "group not stored");
			} else {
				CallbackDispatcher.dispatch(callback, 0, group.getMemberIds().size() + " members");
			}
		};
		TaskExecutor.run(job, waitForCompletion);
	}
}
