package cn.jpush.im.android.api.enums;

/**
 * Stand-in for the IM service's status of a received message.
 */
public enum MessageStatus {
	receive_success, receive_fail
}
