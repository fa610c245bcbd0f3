// Stand-in for Huawei in-app purchases: a query of owned purchases of one price type, from a page on.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;
    private String continuationToken;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getContinuationToken() {
        return continuationToken;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }
}
