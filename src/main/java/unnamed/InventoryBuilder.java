/*
 * Gathers the parts of one inventory load as they arrive: the setters store products, purchases
 * and SKU details for the in-app and subscription types, and markFailed flags the load. build then
 * merges the in-app and subscription lists into a single Inventory. Any list never set stays
 * empty.
 */
package unnamed;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.softproduct.mylbw.model.ShopProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Collects what one inventory load finds: the shop's products (of a package, if one is given),
 * the store's purchases and SKU details of both types. Built into an {@link Inventory}.
 */
public class InventoryBuilder {

    public enum State {
        INITIAL,
        FAILED
    }

    private final Long packageId;
    /**
     * The state only moves from INITIAL to FAILED; nothing here resets it, and build does not
     * check it.
     */
    private State state = State.INITIAL;
    /**
     * Every list starts as an empty immutable list, so build works even when a step never supplied
     * its part; the setters store the given list references.
     */
    private List<ShopProduct> products = Collections.emptyList();
    private List<Purchase> inAppPurchases = Collections.emptyList();
    private List<Purchase> subsPurchases = Collections.emptyList();
    private List<SkuDetails> inAppSkuDetails = Collections.emptyList();
    private List<SkuDetails> subsSkuDetails = Collections.emptyList();

    private InventoryBuilder(Long packageId) {
        this.packageId = packageId;
    }

    /** Without a package: the purchases the store knows of. */
    public static InventoryBuilder initial() {
        return new InventoryBuilder(null);
    }

    public static InventoryBuilder forPackage(long packageId) {
        return new InventoryBuilder(packageId);
    }

    public State getState() {
        return state;
    }

    public void markFailed() {
        state = State.FAILED;
    }

    public boolean hasPackageId() {
        return packageId != null;
    }

    public long getPackageId() {
        // Unlike Inventory.getPackageId, a builder without a package gives -1 instead of throwing.
        return packageId == null ? -1 : packageId;
    }

    public void setProducts(List<ShopProduct> products) {
        this.products = products;
    }

    public void setInAppPurchases(List<Purchase> purchases) {
        inAppPurchases = purchases;
    }

    public void setSubsPurchases(List<Purchase> purchases) {
        subsPurchases = purchases;
    }

    public void setInAppSkuDetails(List<SkuDetails> details) {
        inAppSkuDetails = details;
    }

    public void setSubsSkuDetails(List<SkuDetails> details) {
        subsSkuDetails = details;
    }

    /** The SKUs of the shop's products (the lowercased product ids, as the store knows them). */
    public Set<String> getSkus() {
        Set<String> skus = new TreeSet<>();
        for (ShopProduct product : products) {
            // The TreeSet sorts the SKUs and drops duplicates, so product ids "Book1" and "book1"
            // give the single SKU "book1".
            skus.add(product.getAppleProductId().toLowerCase());
        }
        return skus;
    }

    public Set<String> getInAppSkus() {
        return skusOf(inAppPurchases);
    }

    public Set<String> getSubsSkus() {
        return skusOf(subsPurchases);
    }

    private static Set<String> skusOf(List<Purchase> purchases) {
        Set<String> skus = new TreeSet<>();
        for (Purchase purchase : purchases) {
            // A purchase can list several SKUs; all of them go into one sorted set without
            // duplicates.
            skus.addAll(purchase.getSkus());
        }
        return skus;
    }

    public Inventory build() {
        // In-app entries come before subscription entries in both merged lists. The products are
        // copied, so later changes to the list given to setProducts do not reach the built
        // Inventory.
        List<Purchase> purchases = new ArrayList<>(inAppPurchases);
        purchases.addAll(subsPurchases);
        List<SkuDetails> details = new ArrayList<>(inAppSkuDetails);
        details.addAll(subsSkuDetails);
        return new Inventory(packageId, new ArrayList<>(products), purchases, details);
    }
}
