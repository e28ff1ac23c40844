/*
 * Runs submitted tasks one at a time, in submission order, on the delegate executor. Each task is
 * wrapped in a SerialTask whose finally block hands the next queued task to the delegate, so the
 * queue advances even when a task throws. The lock guards the queue and activeTask, and a null
 * activeTask means nothing is running.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
	private final Executor delegate;
	private final ArrayDeque<SerialTask> tasks;
	private final Object lock;
	private volatile Runnable activeTask;

	public SerialExecutor(Executor delegate) {
		this.delegate = delegate;
		this.tasks = new ArrayDeque<>();
		this.lock = new Object();
	}

	/**
	 * Counts only queued tasks; the running one has already been polled.
	 */
	public boolean hasPendingTasks() {
		synchronized(this.lock) {
			return !this.tasks.isEmpty();
		}
	}

	void scheduleNext() {
		synchronized(this.lock) {
			Runnable task = this.tasks.poll();
			this.activeTask = task;
			if (task != null) {
				this.delegate.execute(this.activeTask);
			}

		}
	}

	@Override
	public void execute(Runnable task) {
		synchronized(this.lock) {
			this.tasks.add(new SerialTask(this, task));
			if (this.activeTask == null) {
				this.scheduleNext();
			}

		}
	}

	static class SerialTask implements Runnable {
		final SerialExecutor serialExecutor;
		final Runnable task;

		SerialTask(SerialExecutor executor, Runnable task) {
			this.serialExecutor = executor;
			this.task = task;
		}

		@Override
		public void run() {
			try {
				this.task.run();
			} finally {
				this.serialExecutor.scheduleNext();
			}

		}
	}
}
