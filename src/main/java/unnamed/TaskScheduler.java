package unnamed;

import java.util.List;

/**
 * Runs requests in the background: submitted requests go to a lane, an equivalent running request
 * is returned instead of starting a duplicate, and listeners hear of start, failure and finish.
 */
public interface TaskScheduler {
    <T extends Request> T submit(T request);

    <T extends Request> T submitWithListener(T request, LoadCallback listener);

    void cancel(Request request);

    /** The running (or queued) requests of this type or a subtype. */
    <T extends Request> List<T> getTasksOfType(Class<T> type);

    void removeTask(Request request);

    /** Readies the request to be run on the calling thread (see {@link #run}); not yet run. */
    <T extends Request> T prepare(T request);

    /** Runs a prepared request on the calling thread; throws if the thread was interrupted. */
    void run(Request request) throws InterruptedException;
}
