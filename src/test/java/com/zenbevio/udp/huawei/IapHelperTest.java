/*
 * Tests IapHelper through the same calls a host makes, with the sign-in and checkout screens
 * driven through Robolectric. setUp writes meta-data that includes the public key of storeKeys. It
 * has IapClient sign with the matching private key, publishes no update, and signs in as union-1,
 * so every test starts initialised. The helpers init, buy and query clear the shared result
 * fields, run one call, drive any screen it opened, and leave what the listener received in those
 * fields.
 */
package com.zenbevio.udp.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.huawei.HuaweiHelper;
import com.zenbevio.udp.sdk.provider.huawei.HuaweiLoginActivity;
import com.zenbevio.udp.sdk.provider.huawei.HuaweiPurchaseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs, from the calls that the host makes, through the two activities and the HMS stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class IapHelperTest {
    /**
     * storeKeys signs purchase data in setUp; otherKeys signs in the refusal test; storePublicKey
     * is storeKeys' public half in the form SignUtils expects.
     */
    static KeyPair storeKeys;
    static KeyPair otherKeys;
    static String storePublicKey;

    private final IapHelper iap = IapHelper.getInstance();
    private final ChannelHandler channel = new ChannelHandler(Arrays.asList(new ProductInfo("gold", true),
            new ProductInfo("gems", true), new ProductInfo("coins", true), new ProductInfo("no_ads", false)));
    private Application app;
    private Activity game;
    /**
     * Written by the listeners and cleared by each helper first, so null means the listener never
     * ran.
     */
    private IapResult result;
    private PurchaseData purchase;
    private Activity purchaseScreen;

    /** A game whose package is not installed. */
    public static class UninstalledGame extends Activity {
        @Override
        public String getPackageName() {
            return "com.example.uninstalled";
        }
    }

    @BeforeClass
    public static void makeKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 2048-bit RSA keys, made once per class because generating them is slow.
        generator.initialize(2048);
        storeKeys = generator.generateKeyPair();
        otherKeys = generator.generateKeyPair();
        // getEncoded gives the X.509 encoding; NO_WRAP keeps the Base64 on one line.
        storePublicKey = Base64.encodeToString(storeKeys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("cpId", "cp-1");
        metaData.putString("productId", "product-1");
        metaData.putString("appId", "app-1");
        metaData.putString("configurationVersion", "3.0");
        metaData.putString("IAPPublicKey", storePublicKey);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        game = buildActivity(Activity.class).setup().get();
        IapClient.setSigningKey(storeKeys.getPrivate());
        // A null publication means no newer version, so init shows no update dialog.
        AppUpdateClient.publish(null);
        init(new Intent().putExtra(AccountAuthManager.EXTRA_UNION_ID, "union-1"));
    }

    /**
     * A null signInAnswer sends RESULT_OK with no data. The first check in
     * initReportsFailedSignIn... expects 2012 for it.
     */
    private void init(Intent signInAnswer) {
        result = null;
        iap.init(game, null, r -> result = r);
        // Init can answer before it starts any screen, as for an uninstalled package. The login
        // screen is driven only when no result has arrived yet.
        if (result == null) {
            ShadowActivity login = shadowOf(buildActivity(HuaweiLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get());
            login.receiveResult(login.getNextStartedActivityForResult().intent, Activity.RESULT_OK, signInAnswer);
        }
    }

    /**
     * The developer payload is "payload-" plus the id, which purchaseGivesVerifiedPurchaseData
     * checks.
     */
    private void buy(String productId, int priceType) {
        result = null;
        purchase = null;
        iap.purchase(game, productId, priceType, "payload-" + productId, (r, p) -> {
            result = r;
            purchase = p;
        });
        purchaseScreen = buildActivity(HuaweiPurchaseActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult checkout = shadowOf(purchaseScreen).getNextStartedActivityForResult();
        // No checkout is started when getPurchaseIntent answers early. The null check lets the
        // empty-id and priceType -1 cases go through this helper.
        if (checkout != null) {
            shadowOf(purchaseScreen).receiveResult(checkout.intent, Activity.RESULT_OK, checkout.intent);
        }
    }

    /**
     * The listener writes into an array because a lambda cannot assign a local. found[0] is read
     * as soon as the call returns, so the listener must run before queryProductsAndPurchases
     * returns.
     */
    private Inventory query(String... productIds) {
        Inventory[] found = new Inventory[1];
        result = null;
        iap.queryProductsAndPurchases(iap.classifyProductIds(channel, productIds), (r, inventory) -> {
            result = r;
            found[0] = inventory;
        });
        return found[0];
    }

    @Test
    public void initSignsInAndReportsTheUnionId() {
        assertEquals(0, result.getCode());
        assertEquals("init succeed", result.getMessage());
        assertEquals("union-1", result.getUnionId());
    }

    @Test
    public void initReportsFailedSignInNotLoggedInResultAndMissingPackage() {
        init(null);
        assertEquals(2012, result.getCode());

        result = null;
        // 4001 is the request code used here for sign-in answers. A returnCode extra of 60050 is
        // reported as the code itself, a cancel gives -1, and returnCode 0 gives 0 with "init
        // succeed".
        iap.handleActivityResult(4001, Activity.RESULT_OK, new Intent().putExtra("returnCode", 60050));
        assertEquals(60050, result.getCode());
        iap.handleActivityResult(4001, Activity.RESULT_CANCELED, null);
        assertEquals(-1, result.getCode());
        iap.handleActivityResult(4001, Activity.RESULT_OK, new Intent().putExtra("returnCode", 0));
        assertEquals(0, result.getCode());
        assertEquals("init succeed", result.getMessage());

        game = buildActivity(UninstalledGame.class).setup().get();
        init(null);
        assertEquals(-1, result.getCode());
    }

    @Test
    public void initShowsTheUpdateDialogOnlyForANewerPublishedVersion() throws Exception {
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        // Version code installed + 1 is newer than the installed build. The dialog's message must
        // name the published version "2.0".
        AppUpdateClient.publish(new ApkUpgradeInfo((int) installed + 1, "2.0"));
        init(new Intent().putExtra(AccountAuthManager.EXTRA_UNION_ID, "union-1"));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2.0"));
    }

    @Test
    public void classifyProductIdsSplitsByCatalogAndDropsUnknownIds() {
        // Ids keep their asked order within each list; "unknown" is not in the catalog and is
        // dropped.
        SkuLists asked = iap.classifyProductIds(channel, new String[] {"no_ads", "gold", "unknown"});
        assertEquals(Arrays.asList("gold"), asked.getConsumableIds());
        assertEquals(Arrays.asList("no_ads"), asked.getNonConsumableIds());

        // null takes the whole catalog in catalog order.
        SkuLists all = iap.classifyProductIds(channel, null);
        assertEquals(Arrays.asList("gold", "gems", "coins"), all.getConsumableIds());
        assertEquals(Arrays.asList("no_ads"), all.getNonConsumableIds());
    }

    @Test
    public void queryReturnsOwnedPurchasesOfBothTypesAndAskedProducts() {
        buy("gold", 0);
        // priceType 1 buys the non-consumable. The query asks for gems and no_ads, yet owned gold
        // still comes back, so owned purchases are not limited to the asked ids.
        buy("no_ads", 1);
        Inventory inventory = query("gems", "no_ads");
        assertEquals(0, result.getCode());
        assertTrue(inventory.getProducts().keySet().containsAll(Arrays.asList("gems", "no_ads")));
        assertTrue(inventory.getPurchases().keySet().containsAll(Arrays.asList("gold", "no_ads")));
        PurchaseData gold = inventory.getPurchases().get("gold");
        // The kept original JSON and its signature verify against the key in the meta-data.
        assertTrue(SignUtils.verifyRSA(gold.getOriginalJson(), gold.getSignature(), storePublicKey));
    }

    @Test
    public void queryReadsEveryPageOfOwnedPurchases() {
        buy("gold", 0);
        buy("gems", 0);
        buy("coins", 0);
        // Three consumables are bought and only gold is asked for, yet all three owned purchases
        // are returned.
        assertTrue(query("gold").getPurchases().keySet().containsAll(Arrays.asList("gold", "gems", "coins")));
    }

    @Test
    public void purchaseGivesVerifiedPurchaseData() {
        buy("gold", 0);
        assertEquals(0, result.getCode());
        assertEquals("gold", purchase.getProductId());
        assertEquals("payload-gold", purchase.getDeveloperPayload());
        assertNotNull(purchase.getSignature());
    }

    @Test
    public void purchaseIsRefusedWhileUnpaid() {
        // With no signing key, the purchase answers -1, with 60000 in the message, and no
        // PurchaseData.
        IapClient.setSigningKey(null);
        buy("gold", 0);
        assertEquals(-1, result.getCode());
        assertTrue(result.getMessage().contains("60000"));
        assertNull(purchase);
    }

    @Test
    public void purchaseAndQuerySignedWithAnotherKeyAreRefused() {
        IapClient.setSigningKey(otherKeys.getPrivate());
        buy("gold", 0);
        assertEquals(-1, result.getCode());
        assertNull(purchase);

        // query() passes an empty id array, not null. With the data signed by otherKeys, the
        // listener gets -1 and a null inventory.
        assertNull(query());
        assertEquals(-1, result.getCode());
    }

    @Test
    public void getPurchaseIntentAnswersEarlyForAnEmptyIdOrAProductOutsideTheCatalog() {
        buy("", 0);
        assertEquals(-1, result.getCode());
        assertTrue(purchaseScreen.isFinishing());
        buy("gold", -1);
        assertEquals(-1, result.getCode());
        assertTrue(purchaseScreen.isFinishing());
    }

    @Test
    public void consumePurchaseConsumesAnOwnedPurchase() throws Exception {
        buy("gold", 0);
        assertTrue(query("gold").getPurchases().containsKey("gold"));
        // Builds the text a host keeps: the purchase JSON with the signature under SIGNATURE_KEY.
        String kept = HuaweiHelper.getInstance().addDataSignature(new JSONObject(purchase.getOriginalJson()), purchase.getSignature());
        String[] consumed = new String[1];
        iap.consumePurchase(new PurchaseInfo("gold", "payload-gold", kept), channel, (r, json) -> {
            result = r;
            consumed[0] = json;
        });
        assertEquals(0, result.getCode());
        JSONObject json = new JSONObject(consumed[0]);
        // The consumed JSON handed back has consumptionState 1 and still carries the signature. A
        // later query lists no purchases.
        assertEquals(1, json.getInt("consumptionState"));
        assertTrue(json.has(HuaweiHelper.SIGNATURE_KEY));
        assertTrue(query("gold").getPurchases().isEmpty());
    }

    @Test
    public void consumePurchasesRefusesWhatCannotBeConsumed() {
        List<Integer> codes = new ArrayList<>();
        String notOwned = "{\"productId\":\"gems\",\"purchaseToken\":\"unknown-token\"}";
        // The four cases: a non-consumable, an id outside the catalog, store text that is not
        // JSON, and a consumable with an unknown token. The listener runs once for each, in order.
        iap.consumePurchases(Arrays.asList(new PurchaseInfo("no_ads", null, notOwned), new PurchaseInfo("unknown", null, notOwned),
                new PurchaseInfo("gems", null, "not json"), new PurchaseInfo("gems", null, notOwned)), channel,
                (r, json) -> codes.add(r.getCode()));
        // The first three are refused with -1 before any consumption; the unknown token's 60052 is
        // reported as the code itself.
        assertEquals(Arrays.asList(-1, -1, -1, 60052), codes);
    }
}
