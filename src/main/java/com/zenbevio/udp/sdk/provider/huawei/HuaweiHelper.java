/*
 * Converts between the store's purchase JSON and PurchaseData. jsonString2Purchase parses plain
 * purchase JSON. addDataSignature builds the text a host keeps, which is the purchase JSON with
 * the signature under SIGNATURE_KEY. purchaseInfo2Purchase takes that text apart again. Parse
 * failures are logged and give null rather than throwing.
 */
package com.zenbevio.udp.sdk.provider.huawei;

import com.zenbevio.udp.huawei.PurchaseData;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the store's purchase JSON into PurchaseData and back into the text that the host keeps: the
 * purchase JSON with its signature under SIGNATURE_KEY.
 */
public class HuaweiHelper {
    public static final String SIGNATURE_KEY = "signature";
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final HuaweiHelper INSTANCE = new HuaweiHelper();

    private HuaweiHelper() {
    }

    public static HuaweiHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return the purchase, or null when the text is not a purchase
     */
    public PurchaseData jsonString2Purchase(String json) {
        // A null text gives null without logging.
        if (json == null) {
            return null;
        }
        try {
            return new PurchaseData(json);
        } catch (JSONException e) {
            Logger.logError("not a purchase : " + e.getMessage());
            return null;
        }
    }

    public String addDataSignature(JSONObject jsonObject, String signature) {
        try {
            // put changes the caller's JSONObject itself. A null signature removes the key rather
            // than storing null.
            return jsonObject.put(SIGNATURE_KEY, signature).toString();
        } catch (JSONException e) {
            Logger.logError("cannot add the signature : " + e.getMessage());
            return null;
        }
    }

    /**
     * @return the purchase, signature included, of the store JSON that the PurchaseInfo carries, or null
     */
    public PurchaseData purchaseInfo2Purchase(PurchaseInfo purchaseInfo) {
        // A PurchaseInfo without store JSON gives null.
        if (purchaseInfo.getStorePurchaseJson() == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(purchaseInfo.getStorePurchaseJson());
            // The signature is removed before parsing, so the purchase's original JSON is this
            // re-serialised text without the signature key.
            Object signature = jsonObject.remove(SIGNATURE_KEY);
            PurchaseData purchase = jsonString2Purchase(jsonObject.toString());
            // Text without a signature key still gives a purchase, with a null signature.
            if (purchase != null && signature != null) {
                purchase.setSignature(signature.toString());
            }
            return purchase;
        } catch (JSONException e) {
            // Text that is not JSON ends here. IapHelperTest's "not json" consume is answered -1.
            Logger.logError("not a store purchase : " + e.getMessage());
            return null;
        }
    }
}
