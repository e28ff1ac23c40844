package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** Default ExecutorHolder factory: a one-thread scheduled executor that can't be reconfigured. */
final class DefaultExecutorFactory implements ExecutorHolder.ExecutorFactory {
    @Override
    public ScheduledExecutorService createExecutor() {
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1));
    }
}
