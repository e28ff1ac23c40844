/*
 * Responds to sign-out completion by posting a FinishedTask, built around this adapter, to the
 * owning connection's manager handler.
 */
package unnamed;

import com.google.android.gms.common.internal.BaseGmsClient;

final class ProgressListenerAdapter implements BaseGmsClient.SignOutCallbacks {
    final ApiConnection owner;

    ProgressListenerAdapter(ApiConnection apiConnection) {
        this.owner = apiConnection;
    }

    @Override
    public final void onSignOutComplete() {
        this.owner.manager.handler.post(new FinishedTask(this));
    }
}
