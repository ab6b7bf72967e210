// Stand-in for cn.jpush.im (JMessage IM SDK): the base of sync tasks.
package cn.jpush.im.android.helpers.sync;

import cn.jpush.im.android.protocol.model.sync.SyncMessage;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

/**
 * Stand-in for the IM service's sync task: a round takes the server's answer (a sync message
 * text, or the events) and then applies it, reporting to the callback.
 */
public abstract class SyncTaskBase {

	protected abstract void handleResponse(String syncMsg, List<SyncMessage> messages, int eventCount, boolean needRefetch);

	protected abstract void executeSync(List<SyncMessage> messages, boolean needRefetch, BasicCallback callback);

	/** Runs one round. */
	public final void run(String syncMsg, List<SyncMessage> messages, int eventCount, boolean needRefetch,
			BasicCallback callback) {
		handleResponse(syncMsg, messages, eventCount, needRefetch);
		executeSync(messages, needRefetch, callback);
	}
}
