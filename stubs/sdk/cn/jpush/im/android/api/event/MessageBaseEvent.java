// Stand-in for cn.jpush.im (JMessage IM SDK): the base of message events.
package cn.jpush.im.android.api.event;

/**
 * Stand-in for the IM service's message event: the base of the events it posts for messages,
 * with a response code and description.
 */
public abstract class MessageBaseEvent {

	protected final int responseCode;
	protected final String responseDesc;

	protected MessageBaseEvent(int responseCode, String responseDesc) {
		this.responseCode = responseCode;
		this.responseDesc = responseDesc;
	}
}
