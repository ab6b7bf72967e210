// Stand-in for cn.jpush.im (JMessage IM SDK): the full message record.
package cn.jpush.im.android.entity;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.cache.ContactDao;
import cn.jpush.im.android.cache.UserInfoCache;

/**
 * Stand-in for the IM service's full message record: besides what the media code uses, its
 * server id and time, its sender, mentions and how it should notify. Built by MessageBuilder.
 */
public class Message2 extends cn.jpush.im.android.model.Message2 {

	/** How a message asks to be notified. */
	public static class NotifyConfig {

		private final boolean showNotification;
		private final boolean customNotificationEnabled;
		private final String notificationTitle;
		private final String notificationAtPrefix;
		private final String notificationText;

		public NotifyConfig(boolean showNotification, boolean customNotificationEnabled, String notificationTitle,
				String notificationAtPrefix, String notificationText) {
			this.showNotification = showNotification;
			this.customNotificationEnabled = customNotificationEnabled;
			this.notificationTitle = notificationTitle;
			this.notificationAtPrefix = notificationAtPrefix;
			this.notificationText = notificationText;
		}

		public boolean isShowNotification() {
			return showNotification;
		}

		public boolean isCustomNotficationEnabled() {
			return customNotificationEnabled;
		}

		public String getNotificationTitle() {
			return notificationTitle;
		}

		public String getNotificationAtPrefix() {
			return notificationAtPrefix;
		}

		public String getNotificationText() {
			return notificationText;
		}
	}

	private final Long serverMessageId;
	private final long createTime;
	private final String fromID;
	private final String fromName;
	private final Integer nameType;
	private final long senderUserInfoMTime;
	private final boolean atMe;
	private final boolean atAll;
	private final NotifyConfig notifyConfig;

	public Message2(MessageDirect direct, Long serverMessageId, long createTime, ConversationType targetType,
			String targetID, String targetAppKey, ContentType contentType, MessageContent content, String fromID,
			String fromName, Integer nameType, long senderUserInfoMTime, boolean atMe, boolean atAll,
			NotifyConfig notifyConfig) {
		super(targetType, targetID, targetAppKey, contentType, content, direct);
		this.serverMessageId = serverMessageId;
		this.createTime = createTime;
		this.fromID = fromID;
		this.fromName = fromName;
		this.nameType = nameType;
		this.senderUserInfoMTime = senderUserInfoMTime;
		this.atMe = atMe;
		this.atAll = atAll;
		this.notifyConfig = notifyConfig;
	}

	public Long getServerMessageId() {
		return serverMessageId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getFromID() {
		return fromID;
	}

	public String getFromName() {
		return fromName;
	}

	public Integer getNameType() {
		return nameType;
	}

	public long getSenderUserInfoMTime() {
		return senderUserInfoMTime;
	}

	public boolean isAtMe() {
		return atMe;
	}

	public boolean isAtAll() {
		return atAll;
	}

	public NotifyConfig getNotifyConfig() {
		return notifyConfig;
	}

	/** The sender as stored on this device, or null. */
	public UserInfo getFromUser() {
		return UserInfoCache.getUserByName(fromID, getTargetAppKey());
	}

	/** The user or group this message's conversation is with, as stored on this device, or null. */
	public Object getTargetInfo() {
		if (getTargetType() == ConversationType.single) {
			return UserInfoCache.getUserByName(getTargetID(), getTargetAppKey());
		}
		return ContactDao.getGroup(Long.parseLong(getTargetID()));
	}
}
