package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
    private final IBinder remote;
    private final String serviceDescriptor;

    protected BinderProxy(IBinder iBinder, String str) {
        this.remote = iBinder;
        this.serviceDescriptor = str;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * The interface token goes first so the remote side can check the descriptor; callers append
     * arguments after it.
     */
    protected final Parcel createRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.serviceDescriptor);
        return obtain;
    }

    /**
     * Synchronous call with no reply data. Both parcels are recycled, so the caller must not touch
     * the request afterwards.
     */
    protected final void transact(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, obtain, 0);
            // Rethrows an exception written by the remote side.
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }
}
