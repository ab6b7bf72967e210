// Stand-in for cn.jpush.im (JMessage IM SDK): the protocol messages of sent messages.
package cn.jpush.im.android.protocol.proto;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the IM service's protocol messages of messages sent by this user. A message's
 * content is the message as JSON text (see MessageBuilder).
 */
public class MessageProto {

	/** Bytes of a protocol field. */
	public static class Bytes {

		private final byte[] data;

		public Bytes(byte[] data) {
			this.data = data.clone();
		}

		public String toStringUtf8() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	/** A message this user sent. */
	public static class SentMessage {

		private final Bytes content;

		public SentMessage(Bytes content) {
			this.content = content;
		}

		public Bytes getContent() {
			return content;
		}
	}
}
