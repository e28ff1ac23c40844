package unnamed;

import com.softproduct.mylbw.model.ShopProduct;

/** A row of the purchase list: a shop product, its store price (null if unknown) and whether it is owned. */
public class ProductItem {
    private final ShopProduct product;
    private final String price;
    private final boolean owned;

    public ProductItem(ShopProduct product, String price, boolean owned) {
        this.product = product;
        this.price = price;
        this.owned = owned;
    }

    public ShopProduct getProduct() {
        return product;
    }

    public String getPrice() {
        return price;
    }

    public boolean isOwned() {
        return owned;
    }
}
