// Stand-in for cn.jpush.im (JMessage IM SDK): the executor factory.
package cn.jpush.im.android.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the IM service's executor factory.
 */
public class ExecutorProvider {

	public static ExecutorService createExecutor() {
		return Executors.newCachedThreadPool();
	}
}
