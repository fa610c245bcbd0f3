// Stand-in for Huawei in-app purchases: one store per process, kept in memory. It signs what it returns
// (SHA256WithRSA, Base64) with a private key that only a test's own call hands it; until then the checkout
// answers unpaid. No key ships with the project. It is called on the main thread, as the adapter calls it.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IapClient {
    /** The action of the checkout screen; its Intent carries the order as extras. */
    public static final String ACTION_CHECKOUT = "com.huawei.hms.iap.action.CHECKOUT";
    private static final int PAGE_SIZE = 2;

    private static PrivateKey signingKey;
    // purchases by purchase token, in order of purchase
    private static final Map<String, JSONObject> PURCHASES = new LinkedHashMap<>();

    private final Context context;

    IapClient(Context context) {
        this.context = context;
    }

    /** Hands the store its signing key and opens it empty. Only tests and tries call this. */
    public static void setSigningKey(PrivateKey key) {
        signingKey = key;
        PURCHASES.clear();
    }

    /**
     * Always answers ready with code 0, whereas the HMS check can fail, for one when no Huawei
     * account is signed in.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return new Task<>(new IsEnvReadyResult(0), null);
    }

    /**
     * Echoes one product per requested id with the request's price type, whether or not such a
     * product exists, whereas HMS returns only the products set up for the app, with their prices.
     */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        for (String productId : req.getProductIds()) {
            products.add(new ProductInfo(productId, req.getPriceType()));
        }
        return new Task<>(new ProductInfoResult(0, products), null);
    }

    /**
     * The status resolves to the local ACTION_CHECKOUT screen, not to the HMS checkout. A product
     * is refused only while a purchase of it recorded here is unconsumed.
     */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        for (JSONObject purchase : PURCHASES.values()) {
            if (req.getProductId().equals(purchase.optString("productId")) && purchase.optInt("consumptionState") == 0) {
                return failure(60051, "the product is owned and not consumed");
            }
        }
        Intent checkout = new Intent(ACTION_CHECKOUT)
                .putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return new Task<>(new PurchaseIntentResult(new Status(0, "success", checkout)), null);
    }

    /** Reads the checkout screen's answer; data is null when the player left the checkout. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        // Once a key is set, any non-null result counts as paid, and no result code is read from
        // it: the purchase is made up here from the extras, recorded as owned and signed. HMS
        // instead reads the checkout's own outcome from the Intent.
        if (data == null || signingKey == null) {
            return new PurchaseResultInfo(60000, data == null ? "payment cancelled" : "payment not completed", null, null);
        }
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("orderId", "order-" + (PURCHASES.size() + 1))
                    .put("purchaseToken", token)
                    .put("productId", data.getStringExtra("productId"))
                    .put("kind", data.getIntExtra("priceType", 0))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("consumptionState", 0)
                    .put("developerPayload", data.getStringExtra("developerPayload"))
                    .put("applicationId", AGConnectServicesConfig.fromContext(context).getString("client/app_id"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PURCHASES.put(token, purchase);
        String json = purchase.toString();
        return new PurchaseResultInfo(0, null, json, sign(json));
    }

    /** The continuation token is the index of the next page's first purchase. */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<JSONObject> owned = new ArrayList<>();
        for (JSONObject purchase : PURCHASES.values()) {
            if (purchase.optInt("kind") == req.getPriceType() && purchase.optInt("consumptionState") == 0) {
                owned.add(purchase);
            }
        }
        int start = req.getContinuationToken() == null ? 0 : Integer.parseInt(req.getContinuationToken());
        int end = Math.min(start + PAGE_SIZE, owned.size());
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        List<String> productIds = new ArrayList<>();
        for (JSONObject purchase : owned.subList(start, end)) {
            String json = purchase.toString();
            data.add(json);
            signatures.add(sign(json));
            productIds.add(purchase.optString("productId"));
        }
        String next = end < owned.size() ? String.valueOf(end) : null;
        return new Task<>(new OwnedPurchasesResult(data, signatures, productIds, next), null);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        JSONObject purchase = PURCHASES.get(req.getPurchaseToken());
        if (purchase == null) {
            return failure(60052, "the purchase is not owned");
        }
        if (purchase.optInt("consumptionState") == 1) {
            return failure(60053, "the purchase is consumed already");
        }
        String json;
        try {
            purchase.put("consumptionState", 1);
            json = new JSONObject(purchase.toString()).put("developerChallenge", req.getDeveloperChallenge()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Task<>(new ConsumeOwnedPurchaseResult(0, json, sign(json)), null);
    }

    private static <T> Task<T> failure(int code, String message) {
        return new Task<>(null, new IapApiException(new Status(code, message)));
    }

    private static String sign(String content) {
        try {
            Signature signer = Signature.getInstance("SHA256WithRSA");
            signer.initSign(signingKey);
            signer.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
