/*
 * Runs WorkManager's delayed runnables on the main thread, through an asynchronous handler on the
 * main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;
import androidx.work.RunnableScheduler;

public class HandlerScheduler implements RunnableScheduler
{
    /**
     * An asynchronous handler's messages are not held back by the main looper's synchronization
     * barriers.
     */
    private final Handler handler = HandlerCompat.createAsync( Looper.getMainLooper() );

    public HandlerScheduler()
    {
    }

    @Override
    public void scheduleWithDelay(long millis, Runnable task)
    {
        handler.postDelayed(task, millis );
    }

    @Override
    public void cancel(Runnable task)
    {
        // Removes every pending post of this same runnable instance.
        handler.removeCallbacks(task);
    }
}
