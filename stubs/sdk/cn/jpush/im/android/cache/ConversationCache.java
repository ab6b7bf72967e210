// Stand-in for cn.jpush.im (JMessage IM SDK): the conversation cache.
package cn.jpush.im.android.cache;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.entity.MessageListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM service's conversation cache: one conversation per target, made on first
 * use and kept for the process.
 */
public class ConversationCache {

	private static final ConversationCache INSTANCE = new ConversationCache();

	private final Map<String, MessageListener> conversations = new ConcurrentHashMap<>();

	public static ConversationCache getInstance() {
		return INSTANCE;
	}

	public MessageListener obtainConversation(ConversationType type, String targetId, String appKey) {
		return conversations.computeIfAbsent(type + "/" + targetId + "/" + appKey,
				key -> new MessageListener(type, targetId, appKey));
	}
}
