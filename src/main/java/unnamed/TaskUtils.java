package unnamed;

import java.util.concurrent.ExecutionException;

/**
 * Utility to work w/ {@link PendingTask}
 */
public final class TaskUtils {

    /**
     * Wait for the given {@link PendingTask} to complete then return the result.
     *
     * <p>The current thread will be blocked until the task is completed.
     *
     * @param task - the task to await completion on
     * @return task result
     */
    public static <ResultT> ResultT await(PendingTask<ResultT> task)
            throws ExecutionException, InterruptedException {
        // Throws when the task is null, before any blocking.
        Checks.checkNotNullWithMessage(task, "Task must not be null");

        // An already completed task returns at once without registering listeners.
        if (task.isComplete()) {
            return getResult(task);
        }

        // The same listener is registered for success and failure, so either outcome releases the
        // latch.
        LatchCallback latchCallback = new LatchCallback();
        addCompletionListeners(task, latchCallback);

        latchCallback.await();
        return getResult(task);
    }

    /**
     * Create already completed, failed, task
     */
    public static <ResultT> PendingTask<ResultT> forException(Exception error) {
        final CompletableTask<ResultT> source = new CompletableTask<>();
        source.setException(error);
        return source;
    }

    /**
     * Create already completed, successful, task
     */
    public static <ResultT> PendingTask<ResultT> forResult(ResultT result) {
        final CompletableTask<ResultT> source = new CompletableTask<>();
        source.setResult(result);
        return source;
    }

    /**
     * Extract task result, or throw its exception wrapped in an ExecutionException.
     */
    private static <ResultT> ResultT getResult(PendingTask<ResultT> task)
            throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }

        // A failed task surfaces its exception as the cause of an ExecutionException.
        throw new ExecutionException(task.getException());
    }

    private static void addCompletionListeners(
            PendingTask<?> task, ResultCallback listener) {
        task.addSuccessListener(AppExecutors.ioExecutor, listener);
        task.addFailureListener(AppExecutors.ioExecutor, listener);
    }
}
