/*
 * Being abstract, it is used only through a subclass, which is registered with
 * ShopService.addListener.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.ReceiptDTO;
import com.softproduct.mylbw.model.ShopProduct;

import java.util.List;

/** A shop service listener that ignores every event; subclasses override the ones they need. */
public abstract class ShopServiceListenerAdapter implements ShopService.Listener {

    @Override
    public void onProductsLoaded(long packageId, List<ShopProduct> products) {
    }

    @Override
    public void onProductsLoadFailed(long packageId, AuthException error) {
    }

    @Override
    public void onVerifyReceiptSuccess(ReceiptDTO receipt) {
    }

    @Override
    public void onVerifyReceiptError(String receipt, AuthException error) {
    }

    /**
     * Because these bodies are empty, a subclass that overrides no error callback gets no sign of
     * failed loads, verifies or restores.
     */
    @Override
    public void onRestoreCompleted(List<ReceiptState> receipts) {
    }

    @Override
    public void onRestorePurchasesError(AuthException error) {
    }
}
