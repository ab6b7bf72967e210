// Stand-in for cn.jpush.im (JMessage IM SDK): the sync of blocked groups.
package cn.jpush.im.android.helpers.sync.action;

import cn.jpush.im.android.protocol.model.sync.SyncMessage;

import java.util.List;

/**
 * Stand-in for the IM service's sync of a user's blocked groups (103).
 */
public class BlockSyncAction extends SyncAction {

	public BlockSyncAction(List<SyncMessage> messages) {
		super(messages);
	}

	@Override
	protected boolean handles(int syncType) {
		return syncType == 103;
	}
}
