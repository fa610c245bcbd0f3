/*
 * Holds what one query returned: store ProductInfo objects, and PurchaseData parsed from purchase
 * JSON and paired with their signatures. Each is kept in a LinkedHashMap by product id, so a later
 * entry with the same id replaces the earlier value and keeps the first position.
 */
package com.zenbevio.udp.huawei;

import com.huawei.hms.iap.entity.ProductInfo;
import com.zenbevio.udp.sdk.provider.huawei.HuaweiHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The products and owned purchases that one query found, each kept by product id.
 */
public class Inventory {
    private final Map<String, ProductInfo> products = new LinkedHashMap<>();
    private final Map<String, PurchaseData> purchases = new LinkedHashMap<>();

    public void addProducts(List<ProductInfo> productInfos) {
        for (ProductInfo productInfo : productInfos) {
            products.put(productInfo.getProductId(), productInfo);
        }
    }

    /**
     * Adds each purchase JSON with the signature at the same index; text that is no purchase is left out.
     */
    public void addPurchases(List<String> purchaseJsons, List<String> signatures) {
        for (int i = 0; i < purchaseJsons.size(); i++) {
            // jsonString2Purchase gives null for null, non-JSON, or JSON without productId or
            // purchaseToken; such items are skipped, and so is their signature.
            PurchaseData purchase = HuaweiHelper.getInstance().jsonString2Purchase(purchaseJsons.get(i));
            if (purchase != null) {
                // Signatures are matched by index, so signatures must be at least as long as
                // purchaseJsons or get(i) throws.
                purchase.setSignature(signatures.get(i));
                purchases.put(purchase.getProductId(), purchase);
            }
        }
    }

    /**
     * Both getters return the live maps, not copies.
     */
    public Map<String, ProductInfo> getProducts() {
        return products;
    }

    public Map<String, PurchaseData> getPurchases() {
        return purchases;
    }
}
