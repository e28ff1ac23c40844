/*
 * Adapts an Android Handler to Executor, so each submitted runnable is posted to the handler's
 * thread.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

final class HandlerExecutor implements Executor {
    private final Handler handler;

    private HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    /**
     * The only way to build one; the result is typed as a plain Executor.
     */
    static Executor create(Handler handler) {
        return new HandlerExecutor(handler);
    }

    @Override
    public final void execute(Runnable runnable) {
        // Runs the runnable later, on the handler's thread, never inline on the caller's thread.
        this.handler.post(runnable);
    }
}
