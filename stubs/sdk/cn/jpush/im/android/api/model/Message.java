// Stand-in for cn.jpush.im (JMessage IM SDK): the base of messages.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.enums.ConversationType;

/**
 * Stand-in for the IM service's message: the base of its message classes, with the kind of
 * conversation it belongs to.
 */
public abstract class Message {

	private final ConversationType targetType;

	protected Message(ConversationType targetType) {
		this.targetType = targetType;
	}

	public ConversationType getTargetType() {
		return targetType;
	}
}
