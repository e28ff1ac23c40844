package unnamed;

/**
 * Manager of job execution.
 */
public interface Runner {

    /**
     * A unit of work whose result run hands back to the caller.
     */
    interface Job<T> {
        T execute();
    }

    /**
     * Run job
     * @param job to be run
     * @param <T> type of job result
     * @return job result
     */
    <T> T run(Job<T> job);

}
