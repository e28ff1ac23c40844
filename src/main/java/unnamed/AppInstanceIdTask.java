/*
 * Asks the owning helper's service for the cached app instance id, which the service delivers to
 * the callback. When the task fails, the callback gets null instead.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

final class AppInstanceIdTask extends ActivityTask {
    final ActivityHelper owner;
    final AppInstanceIdCallback callback;

    AppInstanceIdTask(ActivityHelper activityHelper, AppInstanceIdCallback appInstanceIdCallback) {
        super(activityHelper, true);
        this.owner = activityHelper;
        this.callback = appInstanceIdCallback;
    }

    @Override
    final void execute() {
        // checkNotNull throws if the helper has no service when the task runs.
        Preconditions.checkNotNull(ActivityHelper.getService(this.owner)).getCachedAppInstanceId(this.callback);
    }

    @Override
    protected final void onFailure() {
        // The callback still receives an answer when the task fails.
        this.callback.onResult(null);
    }
}
