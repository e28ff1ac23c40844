/*
 * Acts as the library's own document writer and relays each of its callbacks to every registered
 * listener, in registration order. Placing a version on the desk and removing it are both relayed
 * as version changes. Listener lists are copy-on-write, so a listener may add or remove listeners
 * while being called without disturbing the loop. The sync state lives in a nested StartableState
 * whose listeners hear each set call.
 */
package unnamed;

import com.softproduct.mylbw.model.Version;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the library sync and tells the library's listeners of every change to documents and
 * versions. Its sync state is STARTED while a sync runs.
 */
public class SyncManager implements LibraryServiceApi.DocumentWriter {
    private final RequestContext context;
    /**
     * Each loop walks a snapshot, so adding or removing a listener during a callback takes effect
     * from the next callback.
     */
    private final List<LibraryServiceApi.DocumentWriter> listeners = new CopyOnWriteArrayList<>();
    private final SyncState syncState = new SyncState();

    public SyncManager(RequestContext context) {
        this.context = context;
    }

    public void addListener(LibraryServiceApi.DocumentWriter listener) {
        listeners.add(listener);
    }

    public void removeListener(LibraryServiceApi.DocumentWriter listener) {
        listeners.remove(listener);
    }

    public StartableState getSyncState() {
        return syncState;
    }

    void setSyncState(StartableState.State state) {
        syncState.set(state);
    }

    /** Queues a sync of the library. */
    public void requestSync() {
        // Each call submits a new task; the scheduler decides whether an equivalent running task
        // is returned instead.
        context.getScheduler().submit(new ScheduledSyncTask(context, true));
    }

    /** Tells the listeners a sync is needed, then queues one. */
    public void notifySyncRequested() {
        // Listeners hear of the request before the task is queued.
        onSyncRequested();
        requestSync();
    }

    public void onPlacedOnDesk(long versionId) {
        // Both desk changes reduce to a version change, so through this class listeners cannot
        // tell them apart.
        onVersionChanged(versionId);
    }

    public void onRemovedFromDesk(long versionId) {
        onVersionChanged(versionId);
    }

    /** Stops the version's running download after its current page. */
    public void abortDownload(long versionId) {
        context.getDownloadRepository().setDownloading(versionId, false);
        // a requested download that no task runs any more is not requested
        if (context.getVersionRepository().getState(versionId) == Version.VersionState.DOWNLOAD_REQUESTED) {
            context.getVersionRepository().setState(versionId, Version.VersionState.NOT_DOWNLOADED);
        }
    }

    @Override
    public void onDocumentsChanged() {
        for (LibraryServiceApi.DocumentWriter l : listeners) {
            l.onDocumentsChanged();
        }
    }

    @Override
    public void onDocumentChanged(long documentId) {
        for (LibraryServiceApi.DocumentWriter l : listeners) {
            l.onDocumentChanged(documentId);
        }
    }

    @Override
    public void onVersionChanged(long versionId) {
        for (LibraryServiceApi.DocumentWriter l : listeners) {
            l.onVersionChanged(versionId);
        }
    }

    @Override
    public void onVersionCleared(long versionId) {
        for (LibraryServiceApi.DocumentWriter l : listeners) {
            l.onVersionCleared(versionId);
        }
    }

    @Override
    public void onAccessDenied(long versionId, AuthException ex) {
        for (LibraryServiceApi.DocumentWriter l : listeners) {
            l.onAccessDenied(versionId, ex);
        }
    }

    @Override
    public void onSyncRequested() {
        for (LibraryServiceApi.DocumentWriter l : listeners) {
            l.onSyncRequested();
        }
    }

    /** IDLE or STARTED; listeners hear of each change. */
    private static final class SyncState implements StartableState {
        private final List<ChangeListener<StartableState>> stateListeners = new CopyOnWriteArrayList<>();
        /**
         * Volatile, so getState on any thread sees the last set value without locking.
         */
        private volatile State state = State.IDLE;

        /**
         * Listeners are called on the caller's thread on every set, even when the state does not
         * change.
         */
        void set(State newState) {
            state = newState;
            for (ChangeListener<StartableState> l : stateListeners) {
                l.onChanged(this);
            }
        }

        @Override
        public void addListener(ChangeListener<StartableState> listener) {
            stateListeners.add(listener);
        }

        @Override
        public void removeListener(ChangeListener<StartableState> listener) {
            stateListeners.remove(listener);
        }

        @Override
        public State getState() {
            return state;
        }
    }
}
