// Stand-in for cn.jpush.im (JMessage IM SDK): the store of applied sync events.
package cn.jpush.im.android.cache;

import cn.jpush.im.android.protocol.model.sync.SyncMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM service's store of applied sync events: keeps them, by the key they are
 * stored under, for the process.
 */
public class EventStore {

	private static final EventStore INSTANCE = new EventStore();

	private final Map<Long, List<SyncMessage>> events = new HashMap<>();

	public static EventStore getInstance() {
		return INSTANCE;
	}

	public synchronized void storeEvents(long key, List<SyncMessage> messages) {
		List<SyncMessage> stored = events.get(key);
		if (stored == null) {
			stored = new ArrayList<>();
			events.put(key, stored);
		}
		stored.addAll(messages);
	}
}
