package unnamed;

import android.util.Log;

/**
 * A call an ActivityHelper makes on its measurement service, stamped with its creation time. A call
 * that fails (no service, or the service throws) goes to onFailure, and is logged when asked for.
 */
abstract class ActivityTask implements Runnable {
    final long timestamp;
    private final boolean logFailure;

    ActivityTask(ActivityHelper helper, boolean logFailure) {
        this.timestamp = System.currentTimeMillis();
        this.logFailure = logFailure;
    }

    abstract void execute();

    protected void onFailure() {
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (RuntimeException e) {
            if (logFailure) {
                Log.w("ActivityTask", "Measurement call failed", e);
            }
            onFailure();
        }
    }
}
