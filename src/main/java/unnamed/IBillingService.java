/*
 * Binder interface for the remote in-app billing operations. Every method takes an API version and
 * the caller's package name. Each returns either a Bundle of results or an int code, and any of
 * them can throw RemoteException when the cross-process call fails. Variants that take an extras
 * Bundle sit beside their plain forms and pass additional options through to the remote side.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBillingService extends IInterface {

    public Bundle getBuyIntentExtra(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extras) throws RemoteException;

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    public Bundle getPurchasesInApp(int apiVersion, String packageName, String type, String continuationToken, Bundle extras) throws RemoteException;

    public Bundle consumePurchase(int apiVersion, String packageName, String purchaseToken, String developerPayload) throws RemoteException;

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    public Bundle getPurchasesExtra(int apiVersion, String packageName, String type, Bundle extras) throws RemoteException;

    /**
     * Answers with an int code rather than a Bundle; the remote service decides what each code
     * means.
     */
    public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    public Bundle getBuyIntentV2(int apiVersion, String packageName, String sku, Bundle extras, Bundle bundle) throws RemoteException;

    int isPurchaseReady(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetailsV2(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

}
