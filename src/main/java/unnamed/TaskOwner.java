package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;

/** Receives the sign-in responses posted to it: the account response on success, else the failed status. */
interface TaskOwner {
    void onSignInSucceeded(zav response);

    void onSignInFailed(ConnectionResult status);

    static void dispatchResponse(TaskOwner listener, StatusParcel response) {
        ConnectionResult status = response.getStatus();
        if (status.isSuccess()) {
            listener.onSignInSucceeded(response.getExtra());
        } else {
            listener.onSignInFailed(status);
        }
    }
}
