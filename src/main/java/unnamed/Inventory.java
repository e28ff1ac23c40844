/*
 * Holds the result of one inventory load as InventoryBuilder.build assembles it: the optional
 * package id, the shop products, the store purchases, and SKU details looked up by SKU.
 */
package unnamed;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.softproduct.mylbw.model.ShopProduct;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What an inventory load found: the shop's products, the store's purchases and SKU details. */
public class Inventory {
    private final Long packageId;
    private final List<ShopProduct> products;
    private final List<Purchase> purchases;
    /**
     * LinkedHashMap keeps the order the details arrived in; a later detail with the same SKU
     * replaces the earlier value but keeps its position.
     */
    private final Map<String, SkuDetails> skuDetails = new LinkedHashMap<>();

    Inventory(Long packageId, List<ShopProduct> products, List<Purchase> purchases, List<SkuDetails> details) {
        this.packageId = packageId;
        this.products = products;
        this.purchases = purchases;
        for (SkuDetails d : details) {
            skuDetails.put(d.getSku(), d);
        }
    }

    public boolean hasPackageId() {
        return packageId != null;
    }

    public long getPackageId() {
        // Unboxing a null packageId throws NullPointerException, so call this only when
        // hasPackageId is true.
        return packageId;
    }

    public List<ShopProduct> getProducts() {
        return products;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }

    /** The SKU details by SKU. */
    public Map<String, SkuDetails> getSkuDetails() {
        return skuDetails;
    }
}
