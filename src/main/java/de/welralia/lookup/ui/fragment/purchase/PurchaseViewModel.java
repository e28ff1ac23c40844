/*
 * Holds the purchase screen's state for one version. It loads that version and its document from
 * the library and asks the billing manager to build the inventory for the version. Products,
 * loading and error are exposed as LiveData. The product list is rebuilt from the billing manager
 * when the inventory load finishes and whenever the manager reports a purchase change. That second
 * path uses a listener registered in the constructor and removed in onCleared, where the load
 * subscription is also disposed.
 */
package de.welralia.lookup.ui.fragment.purchase;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.ShopProduct;
import com.softproduct.mylbw.model.Version;

import de.welralia.lookup.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import unnamed.BillingManager;
import unnamed.Inventory;
import unnamed.ObservableState;
import unnamed.ProductItem;

public class PurchaseViewModel extends ViewModel {

    private final ObservableState<Boolean> loading = new ObservableState<>(false);

    protected final CompositeDisposable disposables = new CompositeDisposable();

    private final ObservableState<List<ProductItem>> products = new ObservableState<>(Collections.emptyList());

    private final ObservableState<String> error = new ObservableState<>(null);


    private final Version version;

    private final Document document;
    /**
     * Kept in a field so the same listener instance is passed to both addUpdateListener and
     * removeUpdateListener.
     */
    private final BillingManager.UpdateListener updateListener = this::onPurchasesChanged;

    public PurchaseViewModel(long versionLongId, SavedStateHandle savedStateHandle) {
        // An id with no matching version, such as the -1 the fragment falls back to, makes the
        // constructor throw NullPointerException.
        version = Objects.requireNonNull(App.getLibrary().getVersion(versionLongId));
        document = Objects.requireNonNull(App.getLibrary().getDocument(version.getDocumentId()));

        App.getBillingManager().addUpdateListener(updateListener);

        loadInventory();
    }

    private void onPurchasesChanged() {
        products.update(buildProducts());
    }

    /**
     * The Inventory result itself is not read. The list is rebuilt from what the billing manager
     * now holds for this version.
     */
    private void onInventoryLoaded(Inventory result) {
        products.update(buildProducts());

        loading.update(false);
    }

    /**
     * A Throwable with no message puts null into error, which the fragment shows as no error and
     * hides the status line.
     */
    private void onInventoryLoadFailed(Throwable t) {
        error.update(t.getMessage());

        loading.update(false);
    }

    private void loadInventory() {
        // Set before subscribing. Both the success path and the failure path set it back to false.
        loading.update(true);

        // The inventory is built on the io scheduler and delivered on the main thread, so the
        // state updates in both handlers run on the main thread.
        Disposable disposable = App.getBillingManager().buildInventoryFor(version.getVersionId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInventoryLoaded, this::onInventoryLoadFailed);

        disposables.add(disposable);
    }

    private List<ProductItem> buildProducts() {
        BillingManager bm = App.getBillingManager();

        List<ShopProduct> shopProducts = bm.getProducts(version.getVersionId());
        // A version with no product list from the billing manager yields an empty list, not null.
        if (shopProducts == null) {
            return Collections.emptyList();
        }

        List<ProductItem> products = new ArrayList<>(shopProducts.size());
        for (ShopProduct p : shopProducts) {
            // Price and owned state are looked up by the lower-cased product id, so "Pro_Annual"
            // becomes "pro_annual".
            String sku = p.getAppleProductId().toLowerCase();
            String price = bm.getPrice(sku);
            boolean owned = bm.isSkuPurchased(sku);

            products.add(new ProductItem(p, price, owned));
        }

        return products;
    }

    LiveData<List<ProductItem>> getProducts() {
        return products;
    }

    LiveData<Boolean> getLoading() {
        return loading;
    }

    Version getVersion() {
        return version;
    }

    void launchPurchase(Activity activity, String productId) {
        App.getBillingManager().launchBillingFlow(activity, productId);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // The billing manager is reached through the app-wide App accessor. Removing the listener
        // stops it calling into this cleared view model.
        App.getBillingManager().removeUpdateListener(updateListener);

        disposables.dispose();
    }

    Document getDocument() {
        return document;
    }

    LiveData<String> getError() {
        return error;
    }

}
