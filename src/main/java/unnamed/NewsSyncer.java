package unnamed;

import android.content.Context;

/**
 * Runs a news sync ({@link SyncTask}) on the news manager's scheduler and tells the callback when
 * it has ended, whether it loaded news or failed; cancel stops the running sync.
 */
public class NewsSyncer {

    public interface Callback {
        Context getContext();

        void onSyncFinished();
    }

    private final RequestContext manager;
    private final Callback callback;
    private SyncTask task;

    public NewsSyncer(RequestContext manager, Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void sync() {
        task = manager.getScheduler().submitWithListener(new SyncTask(manager), new LoadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(AnnotationResult error) {
            }

            @Override
            public void onNotice(ErrorInfo error) {
            }

            @Override
            public void onFinish() {
                callback.onSyncFinished();
            }
        });
    }

    public void cancel() {
        if (task != null) {
            manager.getScheduler().cancel(task);
        }
    }
}
