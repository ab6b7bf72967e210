// Stand-in for cn.jpush.im (JMessage IM SDK): a received message's status.
package cn.jpush.im.android.api.enums;

/**
 * Stand-in for the IM service's status of a received message.
 */
public enum MessageStatus {
	receive_success, receive_fail
}
