package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base proxy class for interacting with AIDL services.
 */
public class BinderProxy2 implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected BinderProxy2(IBinder target, String descriptor) {
        this.binder = target;
        this.descriptor = descriptor;
    }

    /**
     * Android passes this binder when the interface crosses process boundaries.
     */
    @Override
    public IBinder asBinder() {
        return binder;
    }

    /** A new request parcel that starts with this interface's descriptor. */
    protected final Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the request, recycles it and returns the reply, rethrowing an exception the remote side reported. */
    protected final Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }
}
