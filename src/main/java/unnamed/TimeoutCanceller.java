/*
 * Runs after a timeout: if the watched future has not finished, it is cancelled with interruption,
 * a warning is logged and the optional timeout action runs.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.Future;

public final class TimeoutCanceller implements Runnable {
    public final Future future;
    public final Runnable timeoutAction;

    public TimeoutCanceller(Future future, Runnable timeoutAction) {
        this.future = future;
        this.timeoutAction = timeoutAction;
    }

    @Override
    public final void run() {
        if (!future.isDone() && !future.isCancelled()) {
            future.cancel(true);
            Log.w("BillingClient", "Async task is taking too long, cancel it!");
            if (timeoutAction != null) {
                timeoutAction.run();
            }
        }
    }
}
