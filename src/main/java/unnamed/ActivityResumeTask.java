package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import android.app.Activity;

/**
 * Forwards an activity resume, stamped with this task's timestamp, to the service looked up for
 * holder.host.
 */
final class ActivityResumeTask extends ActivityTask {
    final ActivityHolder holder;
    final Activity activity;

    ActivityResumeTask(ActivityHolder holder, Activity activity) {
        super(holder.host, true);
        this.holder = holder;
        this.activity = activity;
    }

    @Override final void execute() {
        Preconditions.checkNotNull(ActivityHelper.getService(holder.host)).onActivityResumed(ObjectWrapper.wrap(activity), timestamp);
    }
}
