package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A queue of tasks of which at most {@code poolSize} run at once; the scheduler's dispatcher runs
 * them in submission order.
 */
public class Lane {
    private final String name;
    private final int poolSize;
    private final TaskSchedulerImpl scheduler;
    private final LinkedList<RunningTask> queued = new LinkedList<>();
    private final List<RunningTask> active = new ArrayList<>();

    public Lane(String name, int poolSize, TaskSchedulerImpl scheduler) {
        this.name = name;
        this.poolSize = poolSize;
        this.scheduler = scheduler;
    }

    /** Queued and running tasks. */
    public synchronized int getQueueSize() {
        return queued.size() + active.size();
    }

    /** The request that runs longest, else the next queued one; null when the lane is empty. */
    public synchronized Request getCurrent() {
        RunningTask task = !active.isEmpty() ? active.get(0) : queued.peek();
        return task == null ? null : task.getCurrent();
    }

    public void enqueue(RunningTask task) {
        synchronized (this) {
            queued.add(task);
        }
        dispatchNext();
    }

    /** Drops a queued task, or frees the slot of a running one and starts the next. */
    public void remove(RunningTask task) {
        synchronized (this) {
            queued.remove(task);
            active.remove(task);
        }
        dispatchNext();
    }

    private void dispatchNext() {
        List<RunningTask> start = new ArrayList<>();
        synchronized (this) {
            while (active.size() < poolSize && !queued.isEmpty()) {
                RunningTask task = queued.poll();
                active.add(task);
                start.add(task);
            }
        }
        for (RunningTask task : start) {
            scheduler.dispatch(task);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
