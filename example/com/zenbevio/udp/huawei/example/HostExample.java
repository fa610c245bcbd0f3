/*
 * Runs the Huawei adapter from end to end under Robolectric, as a host would. It writes the app's
 * meta-data, builds a game activity and a three-item catalog, then calls init, a catalog query, a
 * purchase and a consume on IapHelper.getInstance(). When a call starts a screen, the screen is
 * built from the intent the game started. That screen's own activity-for-result is then answered,
 * and the answer reaches IapHelper.handleActivityResult through the screen's onActivityResult.
 * Each listener only prints its code, message and carried value.
 */
package com.zenbevio.udp.huawei.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.account.AccountAuthManager;
import com.zenbevio.udp.huawei.IapHelper;
import com.zenbevio.udp.huawei.IapResult;
import com.zenbevio.udp.huawei.SkuLists;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.huawei.HuaweiLoginActivity;
import com.zenbevio.udp.sdk.provider.huawei.HuaweiPurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The host's part under Robolectric: a game and the SDK core call the adapter, and a player answers the
 * HMS screens. It asserts nothing; it prints what each listener gets.
 * Run: mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() {
        // the game's manifest meta-data (no IAPPublicKey: the project ships no key)
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("cpId", "cp-1001");
        metaData.putString("productId", "product-2002");
        metaData.putString("appId", "app-3003");
        metaData.putString("configurationVersion", "3.0");
        // Puts the meta-data into the package info that Robolectric's package manager serves, so
        // reads of the application's meta-data see these keys.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // setup() takes the activity through create, start and resume, so it can start other
        // activities.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The boolean marks a consumable: classifyProductIds puts true items in the consumable
        // list and false items, here no_ads, in the non-consumable one.
        ChannelHandler channel = new ChannelHandler(Arrays.asList(new ProductInfo("gold_100", true),
                new ProductInfo("gem_10", true), new ProductInfo("no_ads", false)));
        IapHelper iap = IapHelper.getInstance();

        iap.init(game, null, result -> print("init", result, result.getUnionId()));
        // init started HuaweiLoginActivity from the game; its onCreate calls IapHelper.signIn,
        // which starts the sign-in screen for a result.
        Activity login = Robolectric.buildActivity(HuaweiLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity loginScreen = shadowOf(login);
        // The answer goes to HuaweiLoginActivity.onActivityResult, which hands it to IapHelper and
        // finishes the screen; the extras carry the ids the init listener can report.
        loginScreen.receiveResult(loginScreen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountAuthManager.EXTRA_UNION_ID, "union-7")
                        .putExtra(AccountAuthManager.EXTRA_OPEN_ID, "open-7")
                        .putExtra(AccountAuthManager.EXTRA_DISPLAY_NAME, "Player"));

        // A null id array takes the whole catalog: gold_100 and gem_10 as consumables, no_ads as
        // non-consumable.
        SkuLists skuLists = iap.classifyProductIds(channel, null);
        // The inventory may come back null, so only a present one is summarised by its two key
        // sets.
        iap.queryProductsAndPurchases(skuLists, (result, inventory) -> print("queryProductsAndPurchases", result,
                inventory == null ? null : "products " + inventory.getProducts().keySet() + ", purchases " + inventory.getPurchases().keySet()));

        iap.purchase(game, "gold_100", 0, "payload-1", (result, purchase) -> print("purchase", result, purchase));
        // HuaweiPurchaseActivity reads productId, priceType and developerPayload from the game's
        // intent and asks IapHelper.getPurchaseIntent to place the order.
        Activity purchaseScreen = Robolectric.buildActivity(HuaweiPurchaseActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        Intent checkout = shadowOf(purchaseScreen).getNextStartedActivityForResult().intent;
        // The checkout's own intent is returned as the result data with RESULT_OK, and
        // HuaweiPurchaseActivity passes it on to IapHelper.handleActivityResult.
        shadowOf(purchaseScreen).receiveResult(checkout, Activity.RESULT_OK, checkout);

        // The store JSON carries no signature key, so HuaweiHelper.purchaseInfo2Purchase leaves
        // the parsed purchase's signature null.
        iap.consumePurchase(new PurchaseInfo("gem_10", "payload-2", "{\"productId\":\"gem_10\",\"purchaseToken\":\"token-9\"}"),
                channel, (result, purchaseJson) -> print("consumePurchase", result, purchaseJson));
    }

    /**
     * carried is the listener's second value: a union id, an inventory summary, a PurchaseData or
     * a purchase JSON, printed through its toString.
     */
    private static void print(String call, IapResult result, Object carried) {
        System.out.println(call + ": code " + result.getCode() + ", message \"" + result.getMessage() + "\", carries " + carried);
    }
}
