/*
 * Binder interface that returns an id and sets an opt-out flag. Either call can throw
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAdvertisingIdService extends IInterface {
    String getId() throws RemoteException;

    boolean setAdOptOut(boolean optOut) throws RemoteException;
}
