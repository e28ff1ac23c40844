package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxyWithReply implements IInterface {
    private final IBinder remote;
    private final String serviceDescriptor;

    protected BinderProxyWithReply(IBinder iBinder, String str) {
        this.remote = iBinder;
        this.serviceDescriptor = str;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel createRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.serviceDescriptor);
        return obtain;
    }

    /**
     * The caller owns the returned reply and must recycle it. The request is always recycled.
     */
    protected final Parcel transactForReply(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
