/*
 * Runs one news sync as a WorkManager job. startWork wraps startSync in a future, which completes
 * at once with success when the news manager cannot sync. Otherwise startSync stores the completer
 * and starts the syncer, whose onSyncFinished callback sets success. Stopping the work cancels the
 * syncer.
 */
package de.welralia.lookup.service;

import static java.util.Objects.requireNonNull;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import de.welralia.lookup.App;

import unnamed.NewsSyncer;

public class NewsSyncWorker extends ListenableWorker implements NewsSyncer.Callback {

    private NewsSyncer syncer;
    private CallbackToFutureAdapter.Resolver<ListenableWorker.Result> resolver;
    private CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer;

    public NewsSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        // Created once and reused by each startWork call.
        resolver = NewsSyncWorker.this::startSync;
        syncer = new NewsSyncer(App.getNewsManager(), this);
    }

    /**
     * The returned object only serves CallbackToFutureAdapter as a debug label for the future.
     */
    private Object startSync(CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        if (!App.getNewsManager().canSync()) {
            completer.set(Result.success());
            return this;
        }
        // Stored before sync() is called, so a callback fired during sync() finds it.
        this.completer = completer;
        syncer.sync();
        return this;
    }

    /**
     * A missing completer becomes an IllegalStateException, for example when onSyncFinished
     * arrives after startSync took the early return.
     */
    private CallbackToFutureAdapter.Completer<ListenableWorker.Result> getCompleter() {
        try {
            return requireNonNull(completer);
        } catch (NullPointerException ex) {
            throw new IllegalStateException("Worker completer shouldn't be null ATM.");
        }
    }

    @Override
    public Context getContext() {
        // Hands out the application context rather than the worker's own context.
        return getApplicationContext();
    }

    @Override
    public void onSyncFinished() {
        getCompleter().set(Result.success());
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Cancels the sync when WorkManager stops the job; the future is not completed here.
        syncer.cancel();
    }

    @NonNull
    @Override
    public ListenableFuture<ListenableWorker.Result> startWork() {
        return CallbackToFutureAdapter.getFuture(resolver);
    }
}
