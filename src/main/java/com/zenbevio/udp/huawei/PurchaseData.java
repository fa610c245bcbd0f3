/*
 * Parses one store purchase JSON into its fields, and keeps the exact text alongside them. The
 * text is kept because a signature is checked over those bytes. The signature is set afterwards,
 * by Inventory.addPurchases or HuaweiHelper.purchaseInfo2Purchase, and stays null until then.
 */
package com.zenbevio.udp.huawei;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase read from the store's purchase JSON, with the store's signature of that JSON.
 */
public class PurchaseData {
    private final String productId;
    private final String purchaseToken;
    private final String orderId;
    private final String developerPayload;
    private final int priceType;
    private final String originalJson;
    private String signature;

    /**
     * @throws JSONException when the text is not JSON or has no productId or purchaseToken
     */
    public PurchaseData(String json) throws JSONException {
        JSONObject purchase = new JSONObject(json);
        productId = purchase.getString("productId");
        purchaseToken = purchase.getString("purchaseToken");
        // optString with a null fallback gives null when the key is absent, not an empty string.
        orderId = purchase.optString("orderId", null);
        developerPayload = purchase.optString("developerPayload", null);
        // The purchase's kind is read as priceType; a missing or non-numeric kind gives 0.
        priceType = purchase.optInt("kind");
        // The text is kept as given, not re-serialised; re-serialising could reorder keys or
        // change spacing and break a check against the store's signature.
        originalJson = json;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
