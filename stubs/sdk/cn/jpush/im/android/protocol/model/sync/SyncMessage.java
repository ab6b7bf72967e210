// Stand-in for cn.jpush.im (JMessage IM SDK): a sync event.
package cn.jpush.im.android.protocol.model.sync;

import cn.jpush.im.android.protocol.proto.MessageProto;

import java.util.List;

/**
 * Stand-in for the IM service's sync event: one change to a user's lists (friends, blacklist,
 * no-disturb, blocked groups) made by an operator on some targets, in a category of events,
 * with its order (sequence) and a JSON payload.
 */
public class SyncMessage {

	private final long id;
	private final long sequence;
	private final long category;
	private final int syncType;
	private final int actionType;
	private final long operatorUid;
	private final long time;
	private final List<Long> targetIds;
	private final MessageProto.Bytes payload;

	public SyncMessage(long id, long sequence, long category, int syncType, int actionType, long operatorUid,
			long time, List<Long> targetIds, MessageProto.Bytes payload) {
		this.id = id;
		this.sequence = sequence;
		this.category = category;
		this.syncType = syncType;
		this.actionType = actionType;
		this.operatorUid = operatorUid;
		this.time = time;
		this.targetIds = targetIds;
		this.payload = payload;
	}

	public long getId() {
		return id;
	}

	public long getSequence() {
		return sequence;
	}

	public long getCategory() {
		return category;
	}

	public int getSyncType() {
		return syncType;
	}

	public int getActionType() {
		return actionType;
	}

	public long getOperatorUid() {
		return operatorUid;
	}

	public long getTime() {
		return time;
	}

	public List<Long> getTargetIds() {
		return targetIds;
	}

	public MessageProto.Bytes getPayload() {
		return payload;
	}
}
