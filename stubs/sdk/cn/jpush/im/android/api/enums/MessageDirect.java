// Stand-in for cn.jpush.im (JMessage IM SDK): a message's direction.
package cn.jpush.im.android.api.enums;

/**
 * Stand-in for the IM service's direction of a message.
 */
public enum MessageDirect {
	send, receive
}
