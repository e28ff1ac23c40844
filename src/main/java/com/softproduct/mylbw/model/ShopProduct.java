package com.softproduct.mylbw.model;

/** In-app product of the shop; the product id is the store SKU. */
public class ShopProduct {
    private String appleProductId;
    private boolean consumable;

    public String getAppleProductId() { return appleProductId; }
    public boolean isConsumable() { return consumable; }
}
