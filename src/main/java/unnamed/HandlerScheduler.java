package unnamed;

import android.os.Handler;
import android.os.Looper;

public class HandlerScheduler implements Scheduler
{
    private final Handler handler = HandlerFactory.create( Looper.getMainLooper() );

    public HandlerScheduler()
    {
    }

    @Override
    public void postDelayed(long millis, Runnable task)
    {
        handler.postDelayed(task, millis );
    }

    @Override
    public void cancel(Runnable task)
    {
        handler.removeCallbacks(task);
    }
}
