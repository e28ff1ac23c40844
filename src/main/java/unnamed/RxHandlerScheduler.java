/*
 * RxJava Scheduler that runs tasks by posting messages to an Android Handler, delayed by the
 * requested time. Workers tag their messages with themselves, so disposing a worker cancels all of
 * its pending tasks in one call, while scheduleDirect posts untagged messages that only the
 * returned Disposable can cancel. Each posted task is wrapped in ScheduledRunnable, which routes
 * thrown errors to RxJavaPlugins.onError.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

final class RxHandlerScheduler extends Scheduler {
    private final boolean async;
    private final Handler handler;

    private static final class HandlerWorker extends Scheduler.Worker {
        /**
         * Volatile so a dispose made on another thread is seen by schedule.
         */
        private volatile boolean disposed;
        private final Handler handler;
        private final boolean async;

        HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @SuppressLint("NewApi")
        @Override
        public Disposable schedule(Runnable run, long timeout, TimeUnit unit) {
            Objects.requireNonNull(run, "run == null");
            Objects.requireNonNull(unit, "unit == null");
            if (this.disposed) {
                return Disposables.disposed();
            }
            // Lets an installed RxJavaPlugins schedule hook wrap the task before it is posted.
            Runnable runnable = RxJavaPlugins.onSchedule(run);
            ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, runnable);
            Message message = Message.obtain(this.handler, scheduled);
            // Tag the message with this worker so dispose() can remove all of its messages at once
            message.obj = this;
            // Asynchronous messages are not held back by synchronization barriers in the looper's
            // queue.
            if (async) {
                message.setAsynchronous(true);
            }
            // The delay is truncated to whole milliseconds: 500 microseconds becomes 0 and runs on
            // the next turn of the looper.
            this.handler.sendMessageDelayed(message, unit.toMillis(timeout));
            // Covers a dispose landing between the first check and the send, which would otherwise
            // leave this message queued after removeCallbacksAndMessages ran.
            if (this.disposed) {
                this.handler.removeCallbacks(scheduled);
                return Disposables.disposed();
            }
            return scheduled;
        }

        @Override
        public void dispose() {
            disposed = true;
            this.handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    private static final class ScheduledRunnable implements Runnable, Disposable {
        private final Handler handler;
        private final Runnable runnable;
        private volatile boolean disposed;

        ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void dispose() {
            // Removing the callback cancels only a task still queued; one already running
            // completes.
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                // Errors are reported through RxJavaPlugins instead of propagating out of the
                // Handler's dispatch.
                RxJavaPlugins.onError(t);
            }
        }
    }

    RxHandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(this.handler, this.async);
    }

    @Override
    @SuppressLint("NewApi")
    public Disposable scheduleDirect(Runnable run, long timeout, TimeUnit unit) {
        Objects.requireNonNull(run, "run == null");
        Objects.requireNonNull(unit, "unit == null");
        Runnable runnable = RxJavaPlugins.onSchedule(run);
        ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, runnable);
        // No obj tag here, so no worker's dispose removes this message.
        Message message = Message.obtain(this.handler, scheduled);
        if (async) {
            message.setAsynchronous(true);
        }
        this.handler.sendMessageDelayed(message, unit.toMillis(timeout));
        return scheduled;
    }
}
