/*
 * Request callback that, on cleanup, unregisters a given shop-service listener. BillingManager
 * uses it to remove a ProductLoadObserver after the product request ends.
 */
package unnamed;

import de.welralia.lookup.App;

class ListenerRemover extends RequestCallback {
    final ShopService.Listener listener;
    final BillingManager billingManager;

    ListenerRemover(BillingManager billingManager, ShopService.Listener listener) {
        this.listener = listener;
        this.billingManager = billingManager;
    }

    @Override
    public void onCleanup() {
        App.getShopService().removeListener(listener);
    }
}
