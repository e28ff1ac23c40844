/*
 * Binder interface with one call that sends an optional Bundle to a remote service and gets an
 * optional Bundle back. Stub.asInterface returns the local implementation when the binder lives in
 * this process and otherwise wraps it in Proxy, which marshals the call by hand.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements InstallReferrerService {
        public static InstallReferrerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface yields an object only for a same-process binder registered under
            // this descriptor; anything else goes through Proxy.
            IInterface local = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            return (local == null || !(local instanceof InstallReferrerService)) ? new Proxy(binder) : (InstallReferrerService) local;
        }

        private static class Proxy implements InstallReferrerService {
            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    // A leading int of 1 or 0 tells the receiver whether a Bundle follows, so null
                    // travels as null.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows an exception written by the remote side before the result is read.
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
