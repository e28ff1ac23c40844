/*
 * Makes synchronous calls to a remote binder whose request parcels start with the service
 * descriptor, and returns the reply parcel to the caller for reading.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base proxy class for interacting with AIDL services.
 */
public class BinderProxyWithReply implements IInterface {
    private final IBinder remote;
    private final String serviceDescriptor;

    protected BinderProxyWithReply(IBinder remote, String serviceDescriptor) {
        this.remote = remote;
        this.serviceDescriptor = serviceDescriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    /** A new request parcel that starts with this interface's descriptor. */
    protected final Parcel createRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.serviceDescriptor);
        return data;
    }

    /**
     * On success the reply is returned unrecycled, and the caller must recycle it once read. A
     * RuntimeException, including one rethrown by readException, recycles the reply here. The
     * request parcel is recycled on every path.
     */
    protected final Parcel transactForReply(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
