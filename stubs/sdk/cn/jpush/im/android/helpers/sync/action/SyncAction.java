// Stand-in for cn.jpush.im (JMessage IM SDK): the base of sync actions.
package cn.jpush.im.android.helpers.sync.action;

import cn.jpush.im.android.helpers.sync.FriendSyncTask;
import cn.jpush.im.android.protocol.model.sync.SyncMessage;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM service's sync action: picks the events of its sync types from a
 * category's events and applies them in a FriendSyncTask round.
 */
public abstract class SyncAction {

	private final List<SyncMessage> messages;
	private final List<SyncMessage> picked = new ArrayList<>();

	protected SyncAction(List<SyncMessage> messages) {
		this.messages = messages;
	}

	protected abstract boolean handles(int syncType);

	public void prepare() {
		picked.clear();
		for (SyncMessage message : messages) {
			if (handles(message.getSyncType())) {
				picked.add(message);
			}
		}
	}

	public void execute(BasicCallback callback) {
		new FriendSyncTask().run(null, picked, picked.size(), false, callback);
	}
}
