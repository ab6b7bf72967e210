package cn.jpush.im.android.api.enums;

/**
 * Stand-in for the IM service's kind of a conversation.
 */
public enum ConversationType {
	single, group, chatroom
}
