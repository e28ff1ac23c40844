/*
 * Tracks one concurrent-only version and, once a second while the lifecycle owner is resumed,
 * checks how close its access end time is; within 16 seconds of that end it either reports a
 * countdown to listeners or asks the concurrent access service for access again. setVersion resets
 * all state and starts the main-thread timer, onPause and onResume stop and restart it, and
 * activate moves the state from NONE to ACTIVE. The busy flag is set while an access request is
 * outstanding and feeds busyState. Listener calls run under a shared lock, and errors and
 * countdowns are posted to the main looper.
 */
package de.welralia.lookup.data.concurrentpaks;

import static java.util.Objects.requireNonNull;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.softproduct.mylbw.model.Version;

import de.welralia.lookup.App;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AuthException;
import unnamed.CompletionCallback;
import unnamed.ConcurrentAccessService;
import unnamed.LiveDataTransformations;
import unnamed.ObservableState;

@SuppressWarnings("JavadocReference")
public class ConcurrentReadingManager implements DefaultLifecycleObserver {

    /**
     * Window in seconds before the access end time in which a tick acts; it is multiplied by 1000
     * to compare with millisecond differences.
     */
    private static final int RESERVED_OFFSET = 16;

    public interface Listener {

        void onError(AuthException exception);

        void onCountdown(long endTime);

        void onStopped();
    }

    /**
     * NONE becomes NONE_REPORTED once a countdown is posted and ACTIVE through activate(); the
     * access callback in startReading returns it to NONE.
     */
    private enum ReadingState {
        /**
         * reading is inactive
         */
        NONE,
        /**
         * reading is inactive AND reported to listeners this fact
         */
        NONE_REPORTED,
        /**
         * reading is active
         */
        ACTIVE
    }

    @Nullable
    private Version version;
    /**
     * TRUE from startReading until the request completes for the current version; the non-null
     * initial value lets the requireNonNull in onTimerTick pass.
     */
    private final ObservableState<Boolean> busy = new ObservableState<>(Boolean.FALSE);
    private final LiveData<Boolean> busyState;

    /**
     * Last access error for the current version; while set, ACTIVE ticks do not request access
     * again, until setVersion clears it.
     */
    @Nullable
    private Throwable error;

    private ReadingState readingState = ReadingState.NONE;

    private final Handler handler;
    private final Runnable timerTask;
    /**
     * Guards listeners so that add and remove calls cannot interleave with the notification loops.
     */
    private final Object lock;

    private final List<Listener> listeners;

    public ConcurrentReadingManager() {
        busyState = LiveDataTransformations.map(busy, this::computeBusy);
        handler = new Handler(Looper.getMainLooper());
        // Re-posts itself every 1000 ms only while the version is concurrent-only, so clearing the
        // version or switching to a non-concurrent one ends the loop at its next run.
        timerTask = new Runnable() {
            @Override
            public void run() {
                if (isConcurrentVersion()) {
                    onTimerTick();
                    handler.postDelayed(this, 1000);
                }
            }
        };
        lock = new Object();
        listeners = new ArrayList<>();
    }

    private void notifyError(AuthException ex) {
        synchronized (lock) {
            for (Listener l : listeners) {
                l.onError(ex);
            }
        }
    }

    private void notifyCountdown(long endTime) {
        synchronized (lock) {
            for (Listener l : listeners) {
                l.onCountdown(endTime);
            }
        }
    }

    /**
     * Defers delivery to the main looper, so listeners receive errors on the main thread.
     */
    private void postError(final AuthException ex) {
        postOnMain(() -> notifyError(ex));
    }

    private void notifyStopped() {
        synchronized (lock) {
            for (Listener l : listeners) {
                l.onStopped();
            }
        }
    }

    private void postCountdown(final long endTime) {
        postOnMain(() -> notifyCountdown(endTime));
    }

    /**
     * Example: with the end time 20 s away, left is 20000, more than 16000, and the tick returns;
     * at 15 s left it goes on. An end time of 0 (no access date) gives a negative left and also
     * goes on.
     */
    private void onTimerTick() {
        if (isConcurrentVersion()) {

            long endTime = getEndTime(requireNonNull(version).getVersionId());
            long left = endTime - System.currentTimeMillis();

            if (left > RESERVED_OFFSET * 1000) {
                // timeout not reached
                return;
            }

            // NONE_REPORTED has no case, so after one countdown report later ticks do nothing
            // until the state is reset.
            switch (readingState) {
                case NONE:
                    // activated, but not active
                    postCountdown(endTime);
                    readingState = ReadingState.NONE_REPORTED;
                    break;
                case ACTIVE:
                    // if already busy, then skip; if no error happened, then start reading
                    Boolean isBusy = busy.getValue();
                    requireNonNull(isBusy);
                    if (!isBusy && error == null) {
                        startReading(requireNonNull(version));
                    }
                    break;
            }
        }
    }

    /**
     * Marks busy and registers a temporary listener before requesting access, so access changes
     * and errors during the request are seen; the listener is removed in the completion callback.
     * Events for other version ids are ignored because the version may have changed meanwhile.
     */
    @SuppressWarnings("unchecked")
    private void startReading(Version target) {
        busy.setValue(Boolean.TRUE);
        ConcurrentAccessService reader = App.getConcurrentAccessService();
        ConcurrentAccessService.Listener readerCallback = new ConcurrentAccessService.Listener() {
            @Override
            public void onAccessChanged(long versionId, boolean active, Date date) {
                if (isCurrentVersion(versionId)) {
                    readingState = ReadingState.NONE;
                }
            }

            @Override
            public void onAccessError(long versionId, AuthException ex) {
                if (isCurrentVersion(versionId)) {
                    error = ex;
                    ConcurrentReadingManager.this.postError(ex);
                }
            }
        };
        reader.addListener(readerCallback);
        reader.requestAccess(target.getVersionId(), new CompletionCallback() {
            @Override
            public void onComplete() {
                if (isCurrentVersion(target.getVersionId())) {
                    // Uses postValue, which LiveData accepts from any thread, unlike the setValue
                    // calls elsewhere.
                    busy.postValue(Boolean.FALSE);
                }
                reader.removeListener(readerCallback);
            }
        });
    }



    private void postOnMain(Runnable task) {
        handler.post(task);
    }

    /**
     * Returns 0 when the service has no end date, which makes the access count as already expired.
     */
    private long getEndTime(long versionId) {
        Date accessEndTime = App.getConcurrentAccessService().getAccessEndTime(versionId);
        return accessEndTime == null ? 0 : accessEndTime.getTime();
    }

    private boolean isConcurrentVersion() {
        return version != null && version.isConcurrentOnly();
    }

    private boolean isCurrentVersion(long versionId) {
        return version != null && version.getVersionId() == versionId;
    }

    private boolean hasTimeLeft(long versionId) {
        long accessEndTime = getEndTime(versionId);
        return accessEndTime - System.currentTimeMillis() > 0;
    }

    /**
     * TRUE only when a request is pending and the access time has run out; for example, pending
     * with 5 s left yields FALSE. It reads the current version's end time whenever busy changes.
     */
    private Boolean computeBusy(Boolean pendingTask) {
        return pendingTask && !hasTimeLeft(version.getVersionId());
    }

    /**
     * The timer loop stops at its next run because isConcurrentVersion becomes false; busy, error
     * and state are kept until the next setVersion.
     */
    public void clearVersion() {
        version = null;
    }

    /**
     * Only moves NONE to ACTIVE; NONE_REPORTED stays, so onResume does not reactivate a version
     * whose countdown was already reported.
     */
    public void activate() {

        if (!isConcurrentVersion()) {
            return;
        }

        if (readingState == ReadingState.NONE) {
            readingState = ReadingState.ACTIVE;
        }
    }

    /**
     * A version with the same id as the current one is ignored, so repeated calls neither reset
     * state nor restart the timer. Otherwise busy, state and error are reset, and the state
     * becomes ACTIVE for concurrent-only versions. Any scheduled tick is removed before a fresh
     * one is posted, so only one loop runs.
     */
    public void setVersion(Version newVersion) {

        Version currVersion = version;

        // new version is not the old version
        if (currVersion != null && currVersion.getVersionId() == newVersion.getVersionId()) {
            return;
        }

        version = newVersion;
        busy.setValue(Boolean.FALSE);
        // behave as none was reported at all
        readingState = ReadingState.NONE;
        error = null;

        activate();
        handler.removeCallbacks(timerTask);
        if (isConcurrentVersion()) {
            handler.post(timerTask);
        }
    }

    public void addListener(Listener lis) {
        synchronized (lock) {
            listeners.add(lis);
        }
    }

    public void removeListener(Listener lis) {
        synchronized (lock) {
            listeners.remove(lis);
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        // Removing the pending tick ends the loop while paused.
        handler.removeCallbacks(timerTask);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {

        activate();
        if (isConcurrentVersion()) {
            // Removed first so that a resume without a preceding pause does not start a second
            // loop.
            handler.removeCallbacks(timerTask);
            handler.post(timerTask);
        }
    }

    /**
     * Requests access at once, bypassing the time window and the busy and error checks in
     * onTimerTick.
     */
    public void restartReading() {
        if (isConcurrentVersion()) {
            startReading(requireNonNull(version));
        }
    }

    public LiveData<Boolean> getBusyState() {
        return busyState;
    }

    /**
     * Notifies listeners that reading has stopped.
     */
    public void stop() {
        // Leaves the timer, the state and the version untouched.
        notifyStopped();
    }
}
