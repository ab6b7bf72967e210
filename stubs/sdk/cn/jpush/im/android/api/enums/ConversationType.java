// Stand-in for cn.jpush.im (JMessage IM SDK): the kinds of conversation.
package cn.jpush.im.android.api.enums;

/**
 * Stand-in for the IM service's kind of a conversation.
 */
public enum ConversationType {
	single, group, chatroom
}
