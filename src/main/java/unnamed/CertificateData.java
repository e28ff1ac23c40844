package unnamed;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/** A certificate reachable over a binder: its bytes in a wrapper and their hash. */
interface CertificateData {
    IObjectWrapper getObjectWrapper() throws RemoteException;

    int getCertificateHash() throws RemoteException;
}
