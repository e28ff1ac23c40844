/*
 * Client side of a binder interface for the advertising ID service. Each call builds a request
 * parcel through the base class, sends a fixed transaction code, reads one value from the reply
 * and then recycles the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends BinderProxyWithReply implements IAdvertisingIdService {
    AdvertisingIdProxy(IBinder binder) {
        // Interface descriptor string handed to the base class together with the remote binder.
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel requestParcel = createRequestParcel();
        // Transaction code 1 selects the ID call; the reply holds a single string.
        Parcel replyParcel = transactForReply(1, requestParcel);
        String result = replyParcel.readString();
        // Recycling happens only after the string has been read, because a recycled parcel must
        // not be read again.
        replyParcel.recycle();
        return result;
    }

    @Override
    public final boolean setAdOptOut(boolean value) throws RemoteException {
        Parcel requestParcel = createRequestParcel();
        // always sends true, whatever the argument
        ParcelHelper.writeBoolean(requestParcel, true);
        // Transaction code 2; the reply carries one boolean, read back through ParcelHelper.
        Parcel replyParcel = transactForReply(2, requestParcel);
        boolean result = ParcelHelper.readBoolean(replyParcel);
        replyParcel.recycle();
        return result;
    }
}
