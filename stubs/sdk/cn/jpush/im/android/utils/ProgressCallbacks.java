// Stand-in for cn.jpush.im (JMessage IM SDK): the register of progress callbacks.
package cn.jpush.im.android.utils;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM service's register of progress callbacks, by conversation and message id.
 */
public class ProgressCallbacks {

	private static final Map<String, ProgressUpdateCallback> CALLBACKS = new ConcurrentHashMap<>();

	public static void register(String targetId, String appKey, int messageId, ProgressUpdateCallback callback) {
		CALLBACKS.put(targetId + "/" + appKey + "/" + messageId, callback);
	}

	public static ProgressUpdateCallback getCallback(String targetId, String appKey, int messageId) {
		return CALLBACKS.get(targetId + "/" + appKey + "/" + messageId);
	}
}
