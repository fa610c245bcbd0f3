// Stand-in for the game-distribution SDK core: a purchase as the host keeps it, with the store's purchase
// JSON that the host got from this adapter.
package com.zenbevio.udp.sdk;

public class PurchaseInfo {
    private final String productId;
    private final String developerPayload;
    private final String storePurchaseJson;

    public PurchaseInfo(String productId, String developerPayload, String storePurchaseJson) {
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.storePurchaseJson = storePurchaseJson;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getStorePurchaseJson() {
        return storePurchaseJson;
    }
}
