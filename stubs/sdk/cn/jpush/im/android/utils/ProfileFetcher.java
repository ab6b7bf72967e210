// Stand-in for cn.jpush.im (JMessage IM SDK): the profile fetcher, read from this device.
package cn.jpush.im.android.utils;

import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.entity.UserEntity;
import cn.jpush.im.android.tasks.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM service's profile fetcher: with no IM server to ask, it reads the users'
 * profiles stored on this device, on a background thread, and reports their display names
 * (code 1 when some are not stored).
 */
public class ProfileFetcher {

	public interface ResultCallback {
		void gotResult(int responseCode, String responseMessage, List<String> result);
	}

	public static long getUserId(String name, String appKey) {
		return UserInfoCache.queryUserIdByName(name, appKey);
	}

	public static void fetch(final List<Long> userIds, final ResultCallback callback) {
		TaskExecutor.backgroundExecutor.execute(() -> {
			List<String> names = new ArrayList<>();
			for (UserEntity user : UserInfoCache.getUserByUids(userIds)) {
				names.add(user.getDisplayName(false));
			}
			boolean all = names.size() == userIds.size();
			callback.gotResult(all ? 0 : 1, all ? "ok" : "some users are not stored", names);
		});
	}
}
