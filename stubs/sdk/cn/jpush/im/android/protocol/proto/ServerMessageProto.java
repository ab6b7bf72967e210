// Stand-in for cn.jpush.im (JMessage IM SDK): the protocol messages the server delivers.
package cn.jpush.im.android.protocol.proto;

/**
 * Stand-in for the IM service's protocol messages of messages the server delivers: a header
 * (server message id, sender and receiver uids) and a body whose content is the message as JSON
 * text (see MessageBuilder).
 */
public class ServerMessageProto {

	public static class MessageHeader {

		private final long msgId;
		private final long fromUid;
		private final long toUid;

		public MessageHeader(long msgId, long fromUid, long toUid) {
			this.msgId = msgId;
			this.fromUid = fromUid;
			this.toUid = toUid;
		}

		public long getMsgId() {
			return msgId;
		}

		public long getFromUid() {
			return fromUid;
		}

		public long getToUid() {
			return toUid;
		}
	}

	public static class MessageBody {

		private final MessageProto.Bytes content;

		public MessageBody(MessageProto.Bytes content) {
			this.content = content;
		}

		public MessageProto.Bytes getContent() {
			return content;
		}
	}

	public static class ReceivedMessage {

		private final MessageHeader header;
		private final MessageBody body;

		public ReceivedMessage(MessageHeader header, MessageBody body) {
			this.header = header;
			this.body = body;
		}

		public MessageHeader getHeader() {
			return header;
		}

		public MessageBody getBody() {
			return body;
		}
	}
}
