/*
 * Queued task that reports an activity pause to the service found through the holder's host. It
 * passes the wrapped activity and the timestamp inherited from ActivityTask.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import android.app.Activity;

final class ActivityPauseCallback extends ActivityTask {

    final ActivityHolder holder;
    final Activity activity;

    ActivityPauseCallback(ActivityHolder holder, Activity activity) {
        super(holder.host, true);
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    final void execute() {
        // checkNotNull throws right away when no service is available, so the task fails here and
        // not later on a null.
        Preconditions.checkNotNull(ActivityHelper.getService(this.holder.host)).onActivityPaused(ObjectWrapper.wrap(this.activity), this.timestamp);
    }
}
