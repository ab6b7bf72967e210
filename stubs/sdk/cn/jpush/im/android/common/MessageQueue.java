// Stand-in for cn.jpush.im (JMessage IM SDK): the queue of messages waiting for the dispatcher.
package cn.jpush.im.android.common;

import java.util.ArrayDeque;

/**
 * Stand-in for the IM service's queue of messages waiting for the dispatcher to start: first in,
 * first out, with its length in count.
 */
public class MessageQueue {

	private final ArrayDeque<Object> items = new ArrayDeque<>();
	public volatile int count;

	public synchronized void enqueue(Object item) {
		items.addLast(item);
		count = items.size();
	}

	/** The oldest item, or null when empty. */
	public synchronized Object dequeue() {
		Object item = items.pollFirst();
		count = items.size();
		return item;
	}

	public synchronized boolean hasPending() {
		return !items.isEmpty();
	}

	public synchronized void clear() {
		items.clear();
		count = 0;
	}
}
