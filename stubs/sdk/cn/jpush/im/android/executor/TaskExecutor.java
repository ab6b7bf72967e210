// Stand-in for cn.jpush.im (JMessage IM SDK): the message executor, one task after another.
package cn.jpush.im.android.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the IM service's message executor: runs tasks one after another, in the order
 * given, on a background thread.
 */
public class TaskExecutor {

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	public static void submit(Runnable task) {
		EXECUTOR.execute(task);
	}
}
