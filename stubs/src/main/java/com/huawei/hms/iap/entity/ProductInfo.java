// Stand-in for Huawei in-app purchases: a product that the store sells.
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String productId;
    private final int priceType;

    public ProductInfo(String productId, int priceType) {
        this.productId = productId;
        this.priceType = priceType;
    }

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }
}
