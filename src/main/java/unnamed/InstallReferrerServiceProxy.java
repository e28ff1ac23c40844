package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class InstallReferrerServiceProxy extends BinderProxyWithReply implements InstallReferrerService {

    InstallReferrerServiceProxy(IBinder iBinder) {
        // Must match the remote service's interface descriptor, which the service checks on each
        // call.
        super(iBinder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }

    @Override
    public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
        Parcel parcelCreateAndWriteInterfaceToken = createRequestParcel();
        ParcelHelper.writeParcelable(parcelCreateAndWriteInterfaceToken, bundle);
        // Transaction code 1 must match the remote method's number in the service interface.
        Parcel reply = transactForReply(1, parcelCreateAndWriteInterfaceToken);
        Bundle bundle2 = ParcelHelper.readParcelable(reply, Bundle.CREATOR);
        reply.recycle();
        return bundle2;
    }
}
