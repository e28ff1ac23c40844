package unnamed;

/**
 * A submitted request while the scheduler holds it: runs it, tells its listeners of start,
 * failure and finish, then frees its lane slot and lets the scheduler forget it.
 */
public class RunningTask implements Runnable, QueryContext {
    private final Request request;
    private final TaskSchedulerImpl scheduler;
    private final ListenerList<LoadCallback> listeners = new ListenerList<LoadCallback>() {
        @Override
        protected LoadCallback[] createArray(int size) {
            return new LoadCallback[size];
        }
    };

    public RunningTask(Request request, LoadCallback listener, TaskSchedulerImpl scheduler) {
        this.request = request;
        this.scheduler = scheduler;
        addListener(listener);
    }

    public void addListener(LoadCallback listener) {
        listeners.add(listener);
    }

    /** Cancels the request; one that has not started yet finishes unrun. */
    public void cancel() {
        request.cancel();
    }

    @Override
    public void run() {
        try {
            if (!request.isCancelled()) {
                for (LoadCallback l : listeners.toArray()) {
                    l.onStart();
                }
                request.run();
            }
            if (request.getError() != null) {
                for (LoadCallback l : listeners.toArray()) {
                    l.onFailure(request.getError());
                }
            }
        } catch (RuntimeException e) {
            AnnotationResult error = new AnnotationResult(request, String.valueOf(e.getMessage()), e);
            for (LoadCallback l : listeners.toArray()) {
                l.onFailure(error);
            }
        } finally {
            scheduler.forget(request);
            scheduler.laneOf(this).remove(this);
            for (LoadCallback l : listeners.toArray()) {
                l.onFinish();
            }
        }
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Request getCurrent() {
        return request;
    }

    @Override
    public String toString() {
        return String.valueOf(request);
    }
}
