/*
 * Sends request parcels, tagged with this service's descriptor, to a remote binder and checks each
 * reply only for an exception raised on the remote side.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
    private final IBinder remote;
    private final String serviceDescriptor;

    protected BinderProxy(IBinder remote, String serviceDescriptor) {
        this.remote = remote;
        this.serviceDescriptor = serviceDescriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel createRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.serviceDescriptor);
        return data;
    }

    /**
     * Flag 0 makes the call synchronous. readException rethrows any exception the remote side
     * wrote, and both parcels are recycled in every case, so callers must not touch data after
     * this returns.
     */
    protected final void transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
