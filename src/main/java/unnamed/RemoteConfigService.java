package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Configuration service.
 *
 */
public interface RemoteConfigService extends IInterface {

    /**
     * Gets config version.
     *
     * @return config version
     *
     * @throws RemoteException if fail to query version
     */
    int getVersion() throws RemoteException;

    /**
     * Gets config.
     *
     * @return config
     *
     * @throws RemoteException if fail to query config properties
     */
    IObjectWrapper getConfig() throws RemoteException;
}
