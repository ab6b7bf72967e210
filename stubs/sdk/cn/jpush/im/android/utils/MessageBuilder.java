// Stand-in for cn.jpush.im (JMessage IM SDK): the message builder.
package cn.jpush.im.android.utils;

import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.entity.Message2;
import cn.jpush.im.android.protocol.proto.GroupProto;
import cn.jpush.im.android.protocol.proto.MessageProto;
import cn.jpush.im.android.protocol.proto.ServerMessageProto;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM service's message builder: makes a message record from a protocol
 * message, whose content is the message as JSON: "target_type" (single, group, chatroom),
 * "target_id", "target_appkey", "from_id", "from_name", "name_type", "sender_mtime", "msg_id"
 * (a sent message's server id), "create_time", "msg_type" (a ContentType), "msg_body" ("text",
 * or "media_id", "crc", "hash", "width", "height"), "at_me", "at_all" and "notification"
 * ("show", "custom", "title", "at_prefix", "text"). The notify flags of the push that brought
 * a message are not used here.
 */
public class MessageBuilder {

	public static Message2 build(MessageProto.SentMessage message, int notifyFlags) {
		JSONObject json = JSON.parseObject(message.getContent().toStringUtf8());
		return build(json, MessageDirect.send, json.getLong("msg_id"));
	}

	public static Message2 buildReceived(ServerMessageProto.ReceivedMessage message, int notifyFlags) {
		JSONObject json = JSON.parseObject(message.getBody().getContent().toStringUtf8());
		return build(json, MessageDirect.receive, message.getHeader().getMsgId());
	}

	/** The received messages in order; the batch's time, members' cursors and devices are not used here. */
	public static List<Message2> buildBatch(long timeStamp, List<ServerMessageProto.ReceivedMessage> messages,
			Map<Long, GroupProto.Member> cursors, Collection<Long> deviceIds, Collection<Long> isContinue) {
		List<Message2> built = new ArrayList<>();
		for (ServerMessageProto.ReceivedMessage message : messages) {
			built.add(buildReceived(message, 0));
		}
		return built;
	}

	private static Message2 build(JSONObject json, MessageDirect direct, Long serverMessageId) {
		ContentType contentType = ContentType.valueOf(json.getString("msg_type"));
		JSONObject notification = json.getJSONObject("notification");
		Message2.NotifyConfig notifyConfig = notification == null ? new Message2.NotifyConfig(true, false, null, null, null)
				: new Message2.NotifyConfig(notification.getBooleanValue("show"), notification.getBooleanValue("custom"),
						notification.getString("title"), notification.getString("at_prefix"), notification.getString("text"));
		Long createTime = json.getLong("create_time");
		return new Message2(direct, serverMessageId, createTime != null ? createTime : System.currentTimeMillis(),
				ConversationType.valueOf(json.getString("target_type")), json.getString("target_id"),
				json.getString("target_appkey"), contentType, content(contentType, json.getJSONObject("msg_body")),
				json.getString("from_id"), json.getString("from_name"), json.getIntValue("name_type"),
				json.getLongValue("sender_mtime"), json.getBooleanValue("at_me"), json.getBooleanValue("at_all"),
				notifyConfig);
	}

	/** The content of a text, prompt, image, voice or file message; null for other kinds. */
	private static MessageContent content(ContentType type, JSONObject body) {
		switch (type) {
			case text:
				return new TextContent(body.getString("text"));
			case prompt:
				return new PromptContent(body.getString("text"));
			case image:
				return new ImageContent(body.getString("media_id"), body.getLongValue("crc"), body.getString("hash"),
						body.getIntValue("width"), body.getIntValue("height"));
			case voice:
				return new VoiceContent(body.getString("media_id"), body.getLongValue("crc"), body.getString("hash"));
			case file:
				return new FileContent(body.getString("media_id"), body.getLongValue("crc"), body.getString("hash"));
			default:
				return null;
		}
	}
}
