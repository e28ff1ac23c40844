/*
 * Client-side binder proxy: newSignInButton writes the service config as a strong interface and
 * the button config as a parcelable, sends transaction 2, and turns the reply's strong binder into
 * an IObjectWrapper.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zax;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class SignInButtonCreatorProxy extends BinderProxyWithReply {
    SignInButtonCreatorProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.ISignInButtonCreator");
    }

    public final IObjectWrapper newSignInButton(IObjectWrapper serviceConfig, zax buttonConfig) throws RemoteException {
        Parcel parcel = this.createRequestParcel();
        ParcelHelper.writeStrongInterface(parcel, serviceConfig);
        ParcelHelper.writeParcelable(parcel, buttonConfig);
        parcel = this.transactForReply(2, parcel);
        serviceConfig = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // The wrapper is read before the reply parcel is recycled, since a parcel must not be used
        // after recycle.
        parcel.recycle();
        return serviceConfig;
    }
}
