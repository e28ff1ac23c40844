package unnamed;

/**
 * A unit of work run by the scheduler; it keeps the error it failed with.
 */
public abstract class Request implements Runnable {
    private volatile boolean cancelled;
    private volatile AnnotationResult error;

    /** Requests with the same key do the same work. */
    public String getKey() {
        return getClass().getName();
    }

    public void onSubmit() {
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public AnnotationResult getError() {
        return error;
    }

    protected void setError(AnnotationResult error) {
        this.error = error;
    }
}
