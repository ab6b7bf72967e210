// Stand-in for cn.jpush.im (JMessage IM SDK): the task executor.
package cn.jpush.im.android.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for the IM service's task executor: runs tasks on the given executor, the main
 * thread's (uiExecutor) or a background one.
 */
public class TaskExecutor {

	public static final Executor uiExecutor = new Executor() {
		private final Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void execute(Runnable task) {
			handler.post(task);
		}
	};

	public static final Executor backgroundExecutor = ExecutorProvider.createExecutor();

	/** Runs job now when waitForCompletion, else on the background executor. */
	static void run(Runnable job, boolean waitForCompletion) {
		if (waitForCompletion) {
			job.run();
		} else {
			backgroundExecutor.execute(job);
		}
	}

	public static <T> Future<T> submit(Callable<T> task, Executor executor) {
		FutureTask<T> future = new FutureTask<>(task);
		executor.execute(future);
		return future;
	}
}
