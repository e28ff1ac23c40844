/*
 * Runs requests through the context's scheduler with at most a set number in flight, blocking the
 * caller in runSync until all have finished. Tasks come from getTasks through nextTask. Running
 * tasks sit in a set guarded by one lock. Each task's callback either removes its task and wakes
 * the loop or records a failure that runSync then throws.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class TaskRunner extends UpdateTask {
	/** Ordered collection of pending tasks */
	private List<Request> pendingTasks;
	private AnnotationResult error;
	private int parallelism = 1;
	private final Set<Request> runningTasks = new HashSet<>();
	private final Object lock = new Object();

	private final RequestContext context;
	private final TaskScheduler executor;

	public TaskRunner(RequestContext context) {
		super(TaskMode.LOCAL);
		this.context = context;
		this.executor = context.getScheduler();
	}

	public static TaskRunner ofTasks(RequestContext context, Request ... tasks) {
		TaskRunner taskRunner = new TaskRunner(context) {
			@Override
			protected List<Request> getTasks() {
				return Arrays.asList(tasks);
			}
		};
		// Parallelism equals the task count, so every task is submitted before the loop first
		// waits.
		taskRunner.setParallelism(tasks.length);
		return taskRunner;
	}

	/** Obtain tasks collection from outside */
	protected List<Request> getTasks() throws AnnotationResult {
		return Collections.emptyList();
	}

	protected RequestContext getContext() {
		return context;
	}

	/** Takes tasks one by one, null when none are left */
	protected Request nextTask() throws AnnotationResult {
		// The list is built lazily on the first call, so getTasks runs once per page until
		// loadNext clears it.
		if (pendingTasks == null) pendingTasks = new LinkedList<>(getTasks());
		if (pendingTasks.isEmpty()) return null;
		return pendingTasks.remove(0);
	}

	public void setParallelism(int parallelism) {
		setMaxParallelism(parallelism);
	}

	public void setSequential() {
		setMaxParallelism(1);
	}

	public void setMaxParallelism(int parallelism) {
		this.parallelism = parallelism;
	}

	/** Each page takes its tasks afresh. */
	@Override
	protected void loadNext() {
		pendingTasks = null;
	}

	/** Notify about task completion */
	protected void onTaskFinished(Request task) {
		synchronized (lock) {
			// Only tasks still tracked wake the loop; an unknown or already removed task is
			// ignored.
			if (runningTasks.contains(task)) {
				runningTasks.remove(task);
				lock.notifyAll();
			}
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		synchronized (lock) {
			if (runningTasks != null) {
				for (Request task : runningTasks) {
					task.cancel();
				}
			}
		}
	}

	@Override
	protected void onInit() {}

	@Override
	protected void runSync() {
		try {
			while (true) {
				synchronized (lock) {
					checkState();
					if (error != null) {
						// A failure reported by any task ends the run and reaches the caller of
						// runSync.
						throw error;
					} else {
						Request task = nextTask();
						if (task != null) {
							executor.submitWithListener(task, new TaskCallback(task));
							runningTasks.add(task);
						}

						if (runningTasks.isEmpty()) break;

						// Example: with parallelism 2 and three tasks, the loop submits A, then B,
						// and waits. When A finishes it wakes, submits C and waits again. It
						// breaks once B and C are removed.
						if (runningTasks.size() == parallelism || task == null) {
							lock.wait();
						}
					}
				}
			}
		} catch (Throwable e) {
			// Checked exceptions, including the one thrown by wait, leave unwrapped through
			// sneakyThrow.
			throw sneakyThrow(e);
		}
	}

	/** Rethrows any throwable unchanged without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
		throw (T) e;
	}

	/**
	 * The slot is freed on onFinish.
	 */
	private class TaskCallback implements LoadCallback {
		final Request task;

		public TaskCallback(Request task) {
			this.task = task;
		}

		@Override
		public void onFailure(AnnotationResult exception) {
			// Written under the lock, which runSync is woken on to see it.
			synchronized (lock) {
				error = exception;
				lock.notifyAll();
			}
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
			onTaskFinished(task);
		}

		@Override
		public void onNotice(ErrorInfo error) {
			// Any notice cancels the whole runner, which in turn cancels every running task.
			cancel();
		}
	}
}
