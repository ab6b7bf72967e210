// Stand-in for cn.jpush.im (JMessage IM SDK): a conversation.
package cn.jpush.im.android.entity;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.cache.ContactDao;
import cn.jpush.im.android.cache.UserInfoCache;

/**
 * Stand-in for the IM service's conversation: whom it is with, its last message and how many
 * messages came in it. ConversationCache makes one per target.
 */
public class MessageListener extends cn.jpush.im.android.model.MessageListener {

	private final ConversationType type;
	private final String targetId;
	private final String targetAppKey;
	private long lastMessageId;
	private long lastMessageTime;
	private int unReadMsgCnt;

	public MessageListener(ConversationType type, String targetId, String targetAppKey) {
		this.type = type;
		this.targetId = targetId;
		this.targetAppKey = targetAppKey;
	}

	public ConversationType getType() {
		return type;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getTargetAppKey() {
		return targetAppKey;
	}

	/** Takes a new last message; each new one counts as unread. */
	public synchronized void updateLastMessageInfo(long serverMessageId, long createTime) {
		if (serverMessageId != lastMessageId) {
			unReadMsgCnt++;
		}
		lastMessageId = serverMessageId;
		lastMessageTime = createTime;
	}

	public synchronized int getUnReadMsgCnt() {
		return unReadMsgCnt;
	}

	/** The group's name or the user's display name, else the target id. */
	public String getTitle() {
		Object info = getTargetInfo();
		if (info instanceof GroupEntity && ((GroupEntity) info).getGroupName() != null) {
			return ((GroupEntity) info).getGroupName();
		}
		return info instanceof UserEntity ? ((UserEntity) info).getDisplayName(true) : targetId;
	}

	/** The user or group this conversation is with, as stored on this device, or null. */
	public Object getTargetInfo() {
		if (type == ConversationType.single) {
			return UserInfoCache.getUserByName(targetId, targetAppKey);
		}
		return ContactDao.getGroup(Long.parseLong(targetId));
	}
}
