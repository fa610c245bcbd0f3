// Stand-in for Huawei in-app purchases: one page of owned purchases.
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList;
    private final List<String> inAppSignature;
    private final List<String> itemList;
    private final String continuationToken;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList, List<String> inAppSignature,
                                List<String> itemList, String continuationToken) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.inAppSignature = inAppSignature;
        this.itemList = itemList;
        this.continuationToken = continuationToken;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }

    public List<String> getItemList() {
        return itemList;
    }

    public String getContinuationToken() {
        return continuationToken;
    }
}
