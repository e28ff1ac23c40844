package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;

/** Receives the sign-in responses posted to it: the account response on success, else the failed status. */
interface TaskOwner {
    void onSignInSucceeded(zav response);

    void onSignInFailed(ConnectionResult status);

    static void dispatchRequest(TaskOwner owner, StatusParcel request) {
        ConnectionResult status = request.getStatus();
        if (status.isSuccess()) {
            owner.onSignInSucceeded(request.getExtra());
        } else {
            owner.onSignInFailed(status);
        }
    }
}
