/*
 * Task run for ActivityHelper that asks the helper's service for the GMP app id and passes the
 * answer to the callback, or passes null if the task fails.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

final class GmpAppIdTask extends ActivityTask {
    final ActivityHelper owner;
    final AppInstanceIdCallback callback;

    GmpAppIdTask(ActivityHelper owner, AppInstanceIdCallback callback) {
        super(owner, true);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    final void execute() {
        // checkNotNull throws if the helper has no service at the time this runs.
        Preconditions.checkNotNull(ActivityHelper.getService(this.owner)).getGmpAppId(this.callback);
    }

    @Override
    protected final void onFailure() {
        this.callback.onResult(null);
    }
}
