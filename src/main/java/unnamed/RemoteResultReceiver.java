/*
 * Binder interface for delivering a result code and an optional Bundle across processes. Stub
 * receives calls and Proxy sends them. On the wire, a call is transaction FIRST_CALL_TRANSACTION
 * carrying the interface token, the result code, an int flag of 1 or 0, and then the Bundle when
 * the flag is 1.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteResultReceiver extends IInterface {

    void onReceiveResult(int resultCode, Bundle resultData) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements RemoteResultReceiver {

        private static final String DESCRIPTOR = "android.support.v4.os.IResultReceiver";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into this interface, generating a proxy if needed.
         */
        public static RemoteResultReceiver asInterface(IBinder obj) {
            // A null binder gives a null receiver, not a proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process binder yields the object itself, so calls skip marshalling; any other
            // binder is wrapped in a Proxy.
            if (((iin != null) && (iin instanceof RemoteResultReceiver))) {
                return ((RemoteResultReceiver) iin);
            }
            return new RemoteResultReceiver.Stub.Proxy(obj);
        }

        public static RemoteResultReceiver getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query so the other side can check which interface this
                // binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION: {
                    // Reads fields in the order Proxy writes them: token, result code, presence
                    // flag, then the Bundle only if the flag is nonzero.
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode;
                    resultCode = data.readInt();
                    Bundle resultData;
                    if ((0 != data.readInt())) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    this.onReceiveResult(resultCode, resultData);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements RemoteResultReceiver {
            /**
             * Fallback used by Proxy when transact reports that the call was not handled.
             */
            public static RemoteResultReceiver sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(resultCode);
                    if ((resultData != null)) {
                        parcel.writeInt(1);
                        resultData.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // One-way: the call does not wait for the receiver, and no reply parcel is
                    // used.
                    boolean handled = mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, null, IBinder.FLAG_ONEWAY);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onReceiveResult(resultCode, resultData);
                        return;
                    }
                } finally {
                    // The parcel is recycled on every path, including after the fallback call and
                    // after exceptions.
                    parcel.recycle();
                }
            }
        }
    }
}
