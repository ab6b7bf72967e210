// Stand-in for cn.jpush.im (JMessage IM SDK): the user info request, read from this device.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.entity.UserEntity;
import cn.jpush.im.android.utils.CallbackDispatcher;
import cn.jpush.im.api.BasicCallback;

/**
 * Stand-in for the IM service's request of a user's info: with no IM server to ask, it looks the
 * user up (by name and app key, or by uid) among those stored on this device and reports whether
 * it was found, on a background thread unless asked to wait. The other two flags concern the
 * server request, which is not made here.
 */
public class GetUserInfoTask {

	private final String userName;
	private final String appKey;
	private final long uid;
	private final BasicCallback callback;
	private final boolean waitForCompletion;

	public GetUserInfoTask(String userName, String appKey, BasicCallback callback, boolean fromServer,
			boolean updateCache, boolean waitForCompletion) {
		this.userName = userName;
		this.appKey = appKey;
		this.uid = 0;
		this.callback = callback;
		this.waitForCompletion = waitForCompletion;
	}

	public GetUserInfoTask(long uid, BasicCallback callback, boolean fromServer, boolean updateCache,
			boolean waitForCompletion) {
		this.userName = null;
		this.appKey = null;
		this.uid = uid;
		this.callback = callback;
		this.waitForCompletion = waitForCompletion;
	}

	public void execute() {
		Runnable job = () -> {
			UserEntity user = userName != null ? UserInfoCache.getUserByName(userName, appKey) : UserInfoCache.getUser(uid);
			CallbackDispatcher.dispatch(callback, user != null ? 0 : 1, user != null ? "found" : "user not stored");
		};
		TaskExecutor.run(job, waitForCompletion);
	}
}
