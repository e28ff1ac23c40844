package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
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
    final void execute() {
        // Throws if the host has no service at pause time. Passes the task's own timestamp.
        Preconditions.checkNotNull(ActivityHelper.getService(this.owner.host)).onActivityPaused(ObjectWrapper.wrap(this.activity), this.timestamp);
    }
}
