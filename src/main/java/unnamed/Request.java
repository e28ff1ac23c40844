package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A unit of work run by the scheduler; it keeps the error it failed with.
 */
public abstract class Request implements Runnable {
    private volatile boolean cancelled;
    private volatile AnnotationResult error;
    private final Map<String, Object> attributes = new HashMap<>();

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

    /** Readies the request's inputs before it runs. */
    protected void prepare() {
    }

    /** A named value that tells equivalent requests apart (e.g. the page a download fetches). */
    protected void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }
}
