// Stand-in for the game-distribution SDK core: a product of the game's catalog.
package com.zenbevio.udp.sdk;

public class ProductInfo {
    private final String productId;
    private final boolean consumable;

    public ProductInfo(String productId, boolean consumable) {
        this.productId = productId;
        this.consumable = consumable;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isConsumable() {
        return consumable;
    }
}
