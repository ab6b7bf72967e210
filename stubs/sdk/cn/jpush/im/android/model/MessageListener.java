// Stand-in for cn.jpush.im (JMessage IM SDK): a conversation as its media code sees it.
package cn.jpush.im.android.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM service's conversation as its media code sees it: keeps the latest status
 * and content of each of its messages, by local message id.
 */
public abstract class MessageListener {

	private final Map<Integer, MessageStatus> statuses = new ConcurrentHashMap<>();
	private final Map<Integer, MessageContent> contents = new ConcurrentHashMap<>();

	public void updateStatus(Message2 message, MessageStatus status) {
		statuses.put(message.getId(), status);
	}

	public void updateContent(Message2 message, MessageContent content) {
		contents.put(message.getId(), content);
	}
}
