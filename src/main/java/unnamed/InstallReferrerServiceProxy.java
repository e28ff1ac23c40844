/*
 * Binder proxy for the install referrer service. getInstallReferrer writes a Bundle into a request
 * parcel, sends it as the first call transaction, and reads a Bundle back from the reply.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class InstallReferrerServiceProxy extends BinderProxyWithReply implements InstallReferrerService {

    InstallReferrerServiceProxy(IBinder remote) {
        super(remote, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }

    @Override
    public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
        Parcel data = createRequestParcel();
        ParcelHelper.writeParcelable(data, bundle);
        Parcel reply = transactForReply(IBinder.FIRST_CALL_TRANSACTION, data);
        Bundle result = ParcelHelper.readParcelable(reply, Bundle.CREATOR);
        // The result is read before the reply parcel is recycled, because a recycled parcel can no
        // longer be read.
        reply.recycle();
        return result;
    }
}
