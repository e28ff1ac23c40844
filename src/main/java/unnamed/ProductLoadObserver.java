/*
 * Waits for the shop service to report products for one builder's package, then completes or fails
 * that builder's Single. It unregisters itself before completing, so each observer settles its
 * emitter at most once.
 */
package unnamed;

import com.softproduct.mylbw.model.ShopProduct;

import de.welralia.lookup.App;

import io.reactivex.SingleEmitter;

import java.util.List;

class ProductLoadObserver extends ShopServiceListenerAdapter {
    final InventoryBuilder builder;
    final SingleEmitter<InventoryBuilder> callback;
    final BillingManager billingManager;

    ProductLoadObserver(BillingManager billingManager, InventoryBuilder builder, SingleEmitter<InventoryBuilder> callback) {
        this.builder = builder;
        this.callback = callback;
        this.billingManager = billingManager;
    }

    @Override
    public void onProductsLoaded(long aId, List<ShopProduct> products) {
        // Reports for other package ids are ignored, so concurrent loads for different packages
        // each keep their own observer.
        if (aId == builder.getPackageId()) {
            App.getShopService().removeListener(this);
            builder.setProducts(products);
            callback.onSuccess(builder);
        }
    }

    @Override
    public void onProductsLoadFailed(long aId, AuthException error) {
        if (aId == builder.getPackageId()) {
            App.getShopService().removeListener(this);
            BillingManager.fireInventoryException(builder, callback, error.getMessage());
        }
    }

}
