package unnamed;

import android.app.Activity;

/**
 * Forwards an activity resume, stamped with this task's timestamp, to the service looked up for
 * holder.owner.
 */
final class ActivityResumeTask extends ActivityTask {
    final ActivityHolder holder;
    final Activity activity;

    ActivityResumeTask(ActivityHolder holder, Activity activity) {
        super(holder.owner, true);
        this.holder = holder;
        this.activity = activity;
    }

    @Override final void execute() {
        AnalyticsProvider.checkNotNull(ActivityHelper.getService(holder.owner)).onActivityResumed(ActivityWrapper.wrap(activity), timestamp);
    }
}
