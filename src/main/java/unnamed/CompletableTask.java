/*
 * Holds the outcome of one piece of work and the callbacks waiting for it. Completion is guarded
 * by the object's lock, while the waiting callbacks run afterwards, outside the lock, on the
 * completing thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** PendingTask completed once by setResult or setException; listeners added earlier run then. */
final class CompletableTask<ResultT> extends PendingTask<ResultT> {

    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private ResultT result;
    private Exception exception;

    public void setResult(ResultT result) {
        complete(result, null);
    }

    public void setException(Exception exception) {
        complete(null, exception);
    }

    private void complete(ResultT result, Exception exception) {
        List<Runnable> notify;
        synchronized (this) {
            // A second setResult or setException throws, leaving the first outcome in place.
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            // Copies the callbacks under the lock and runs them after releasing it, so the lock is
            // not held while callbacks run.
            notify = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable listener : notify) {
            listener.run();
        }
    }

    @Override
    public synchronized boolean isComplete() {
        return complete;
    }

    @Override
    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    @Override
    public synchronized ResultT getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new IllegalStateException("Task failed", exception);
        }
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    @Override
    public PendingTask<ResultT> addSuccessListener(Executor executor, ResultCallback listener) {
        return whenComplete(() -> {
            if (isSuccessful()) {
                // Read before handing off, so the executor gets the value rather than re-reading
                // the task.
                ResultT value = getResult();
                executor.execute(() -> listener.onSuccess(value));
            }
        });
    }

    @Override
    public PendingTask<ResultT> addFailureListener(Executor executor, ResultCallback listener) {
        return whenComplete(() -> {
            Exception error = getException();
            // A null exception means success, so failure listeners are skipped for a successful
            // task even when its result is null.
            if (error != null) {
                executor.execute(() -> listener.onFailure(error));
            }
        });
    }

    /** Runs the notifier now if complete, else on completion. */
    private PendingTask<ResultT> whenComplete(Runnable notifier) {
        synchronized (this) {
            // The check and the add share the lock with complete, so a notifier is either queued
            // before the copy or run here, never lost.
            if (!complete) {
                pending.add(notifier);
                return this;
            }
        }
        notifier.run();
        return this;
    }
}
