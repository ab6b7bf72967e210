// Stand-in for cn.jpush.im (JMessage IM SDK): the event for a new message.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

/**
 * Stand-in for the IM service's event for a new message.
 */
public class MessageEvent extends MessageBaseEvent {

	private final Message message;

	public MessageEvent(int responseCode, String responseDesc, Message message) {
		super(responseCode, responseDesc);
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}
}
