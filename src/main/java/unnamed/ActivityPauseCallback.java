package unnamed;

import android.app.Activity;

final class ActivityPauseCallback extends ActivityTask {

    final ActivityHolder owner;
    final Activity activity;

    ActivityPauseCallback(ActivityHolder callback, Activity activity) {
        super(callback.host, true);
        this.owner = callback;
        this.activity = activity;
    }

    @Override
    final void dispatchPause() {
        // Throws if the host has no service at pause time. Passes the task's own timestamp.
        Preconditions.checkNotNull(ActivityHelper.getService(this.owner.host)).onActivityPaused(ActivityWrapper.wrap(this.activity), this.timestamp);
    }
}
