/*
 * Hands out one process-wide ExecutorFactory, creating a DefaultExecutorFactory on first use. The
 * getter is synchronized, so concurrent first calls share a single instance.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import java.util.concurrent.ScheduledExecutorService;

@Deprecated
public class ExecutorHolder {

    public interface ExecutorFactory {
        @Deprecated
        @RecentlyNonNull
        ScheduledExecutorService createExecutor();
    }

    private static ExecutorFactory instance;

    @Deprecated
    @RecentlyNonNull
    public static synchronized ExecutorFactory getInstance() {
        if (instance == null) {
            instance = new DefaultExecutorFactory();
        }
        return instance;
    }
}
