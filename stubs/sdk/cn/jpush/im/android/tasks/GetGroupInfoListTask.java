// Stand-in for cn.jpush.im (JMessage IM SDK): the batch group info request, from this device.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.cache.ContactDao;

import java.util.Map;

/**
 * Stand-in for the IM service's batch request of groups' info: with no IM server to ask, it fills
 * in each group's info from the groups stored on this device and hands the batch to the callback,
 * on a background thread unless asked to wait.
 */
public class GetGroupInfoListTask {

	public interface GetGroupInfoInBatchCallback {
		void gotResult(int responseCode, String responseMessage, Map<Long, GetGroupInfoListTaskMng.GroupEntity> result);
	}

	private final Map<Long, GetGroupInfoListTaskMng.GroupEntity> groups;
	private final GetGroupInfoInBatchCallback callback;
	private final boolean waitForCompletion;

	/** uid: the user asking, who is the signed-in user here. */
	public GetGroupInfoListTask(long uid, Map<Long, GetGroupInfoListTaskMng.GroupEntity> groups,
			GetGroupInfoInBatchCallback callback, boolean waitForCompletion) {
		this.groups = groups;
		this.callback = callback;
		this.waitForCompletion = waitForCompletion;
	}

	public void execute() {
		Runnable job = () -> {
			for (GetGroupInfoListTaskMng.GroupEntity group : groups.values()) {
				group.setGroupInfo(ContactDao.getGroup(group.getGroupId()));
			}
			if (callback != null) {
				callback.gotResult(0, "ok", groups);
			}
		};
		TaskExecutor.run(job, waitForCompletion);
	}
}
