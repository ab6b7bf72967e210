// Stand-in for cn.jpush.im (JMessage IM SDK): the sync of friends, blacklist and no-disturb.
package cn.jpush.im.android.helpers.sync.action;

import cn.jpush.im.android.protocol.model.sync.SyncMessage;

import java.util.List;

/**
 * Stand-in for the IM service's sync of a user's lists: friends (100), blacklist (101) and
 * no-disturb (102).
 */
public class FriendSyncAction extends SyncAction {

	public FriendSyncAction(List<SyncMessage> messages) {
		super(messages);
	}

	@Override
	protected boolean handles(int syncType) {
		return syncType >= 100 && syncType <= 102;
	}
}
