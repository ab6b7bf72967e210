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
