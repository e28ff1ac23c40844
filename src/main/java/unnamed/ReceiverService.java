/*
 * Binder IPC interface with one call that sends a Bundle and receives an int back. asInterface
 * returns the local object when the binder lives in the same process; otherwise it wraps the
 * binder in a proxy that marshals the call into Parcels. The proxy writes the interface token, a
 * presence flag and the bundle, then transacts with the first call code. It rethrows any remote
 * exception before reading the int result.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReceiverService extends IInterface {

    int sendBundle(Bundle data) throws RemoteException;

    abstract class ReceiverStub extends Binder implements ReceiverService {

        public static ReceiverService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj
                    .queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
            // queryLocalInterface returns non-null only for a binder created in this process with
            // the matching descriptor, so such calls skip parceling entirely.
            if ((iin != null) && (iin instanceof ReceiverService)) {
                return ((ReceiverService) iin);
            }
            return new ReceiverProxy(obj);
        }

        public static ReceiverService getDefaultImpl() {
            return ReceiverProxy.defaultImpl;
        }

        private static class ReceiverProxy implements ReceiverService {
            private IBinder remote;

            ReceiverProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public static ReceiverService defaultImpl;

            @Override
            public int sendBundle(Bundle input) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _status;
                try {
                    data.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
                    if ((input != null)) {
                        // The 1/0 flag lets the receiving side tell a null bundle from a present
                        // one before it tries to read the bundle.
                        data.writeInt(1);
                        input.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    _status = remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // If the transaction is not handled and a default implementation is set, the
                    // call is handed to that implementation instead.
                    if (!_status && getDefaultImpl() != null) {
                        return ReceiverStub.getDefaultImpl().sendBundle(input);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Returns both Parcels to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
