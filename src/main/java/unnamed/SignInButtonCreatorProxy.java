package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SignInButtonCreatorProxy extends BaseProxy {
    SignInButtonCreatorProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.ISignInButtonCreator");
    }

    public final ServiceConfig newSignInButton(ServiceConfig serviceConfig, ButtonConfig buttonConfig) throws RemoteException {
        Parcel parcel = this.obtainData();
        ParcelHelper.writeStrongInterface(parcel, serviceConfig);
        ParcelHelper.writeParcelable(parcel, buttonConfig);
        // Transaction code 2 and the descriptor must match the remote interface. The reply parcel
        // is recycled only after its binder is read.
        parcel = this.transact(2, parcel);
        serviceConfig = ServiceConfig.Factory.fromBinder(parcel.readStrongBinder());
        parcel.recycle();
        return serviceConfig;
    }
}
