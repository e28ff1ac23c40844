/*
 * Abstract base for one call made through an ApiConnection, carrying a feature id. Subclasses
 * implement execute along with callbacks for a Status, an exception or a result. toStatus turns a
 * RemoteException into a Status for the status callback.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public abstract class TaskApiCall {
    public final int featureId;

    public TaskApiCall(int featureId) {
        this.featureId = featureId;
    }

    // Wraps a remote failure into a REMOTE_EXCEPTION status with the exception's name and message.
    static Status toStatus(RemoteException e) {
        String simpleName = e.getClass().getSimpleName();
        String localizedMessage = e.getLocalizedMessage();
        // A null message is still concatenated, giving for example "DeadObjectException: null".
        return new Status(CommonStatusCodes.REMOTE_EXCEPTION, simpleName + ": " + localizedMessage);
    }

    public abstract void notifyStatus(Status status);

    public abstract void notifyException(Exception e);

    public abstract void notifyResult(ProxyClient client, boolean complete);

    /**
     * DeadObjectException is declared so that a dead remote binder reaches the caller of execute.
     */
    public abstract void execute(ApiConnection<?> connection) throws DeadObjectException;
}
