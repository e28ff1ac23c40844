package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Execute task at the main thread handler (UI thread).
 *
 */
final class MainThreadExecutor implements Executor {

    private final Handler handler = new LooperHandler(Looper.getMainLooper());

    public MainThreadExecutor() {}

    @Override
    public final void execute(Runnable command) {

        // Commands run later on the main looper, in the order they were posted.
        handler.post(command);
    }
}
