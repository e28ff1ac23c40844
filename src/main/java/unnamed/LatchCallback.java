package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * Lets a thread block until the first result arrives. The latch counts once, so later reports
 * change nothing.
 */
final class LatchCallback implements ResultCallback {
    private final CountDownLatch latch = new CountDownLatch(1);

    LatchCallback() {
        super();
    }

    @Override
    public final void onSuccess(Object result) {
        latch.countDown();
    }

    @Override
    public final void onFailure(Exception error) {
        latch.countDown();
    }

    /**
     * Waits until a success or a failure is reported.
     *
     * @throws InterruptedException if interrupted while waiting
     */
    public final void await() throws InterruptedException {
        latch.await();
    }
}
