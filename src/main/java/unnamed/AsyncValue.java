package unnamed;

import com.facebook.FacebookSdk;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

/**
 * Value computed asynchronously.
 *
 */
public final class AsyncValue<T> {
    /** Inner value. */
    private T value;
    /** Sync latch. */
    private CountDownLatch latch;

    /**
     * Create instance for async query.
     *
     * @param callable query
     */
    public AsyncValue(final Callable<T> callable) {

        Intrinsics.checkNotNull(callable, "callable");

        latch = new CountDownLatch(1);
        // The latch is counted down in finally, so getValue never blocks forever when the callable
        // throws. In that case value stays null and the exception stays inside the FutureTask.
        final FutureTask<Void> task = new FutureTask<>(() -> {
            try {
                value = callable.call();
            } finally {
                CountDownLatch latch = AsyncValue.this.latch;
                if (latch != null) {
                    latch.countDown();
                }
            }
            return null;
        });

        FacebookSdk.getExecutor().execute(task);
    }

    /**
     * Waits till value is ready;
     */
    private void awaitLatch() {

        if (latch != null) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // The current value is returned; the interrupt stays set on the thread.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Query value.
     *
     * @return value
     */
    public final T getValue() {

        awaitLatch();
        // The latch countDown happens-before await returns, so the value written by the task is
        // visible here without volatile.
        return value;
    }
}
