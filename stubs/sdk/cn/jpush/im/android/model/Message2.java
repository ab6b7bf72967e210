// Stand-in for cn.jpush.im (JMessage IM SDK): the message record as its media code sees it.
package cn.jpush.im.android.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the IM service's message record as its media code sees it: local id, the
 * conversation it belongs to, its content and direction.
 */
public abstract class Message2 extends Message {

	private static final AtomicInteger LAST_ID = new AtomicInteger();

	private final int id = LAST_ID.incrementAndGet();
	private final String targetID;
	private final String targetAppKey;
	private final ContentType contentType;
	private final MessageContent content;
	private final MessageDirect direct;

	protected Message2(ConversationType targetType, String targetID, String targetAppKey, ContentType contentType,
			MessageContent content, MessageDirect direct) {
		super(targetType);
		this.targetID = targetID;
		this.targetAppKey = targetAppKey;
		this.contentType = contentType;
		this.content = content;
		this.direct = direct;
	}

	public int getId() {
		return id;
	}

	public String getTargetID() {
		return targetID;
	}

	public String getTargetAppKey() {
		return targetAppKey;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public MessageContent getContent() {
		return content;
	}

	public MessageDirect getDirect() {
		return direct;
	}
}
