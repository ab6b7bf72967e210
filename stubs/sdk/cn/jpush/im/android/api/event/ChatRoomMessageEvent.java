// Stand-in for cn.jpush.im (JMessage IM SDK): the event for new chat-room messages.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

import java.util.List;

/**
 * Stand-in for the IM service's event for new chat-room messages.
 */
public class ChatRoomMessageEvent extends MessageBaseEvent {

	private final List<Message> messages;

	public ChatRoomMessageEvent(int responseCode, String responseDesc, List<Message> messages) {
		super(responseCode, responseDesc);
		this.messages = messages;
	}
}
