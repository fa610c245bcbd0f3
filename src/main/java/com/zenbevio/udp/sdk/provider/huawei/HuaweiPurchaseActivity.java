/*
 * Hosts the checkout step. onCreate passes the extras that IapHelper.purchase put on its intent to
 * IapHelper.getPurchaseIntent, which may start the checkout for a result. The checkout's answer
 * goes back through handleActivityResult, and the activity then finishes.
 */
package com.zenbevio.udp.sdk.provider.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenbevio.udp.huawei.IapHelper;

/**
 * Places the order that IapHelper.purchase passed in its extras and hands the checkout's result to IapHelper.
 */
public class HuaweiPurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        IapHelper.getInstance().getPurchaseIntent(this, intent.getStringExtra("productId"),
                intent.getIntExtra("priceType", -1), intent.getStringExtra("developerPayload"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no checkout was started, this is never called, so finishing on the early answer is
        // left to IapHelper.
        IapHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
        finish();
    }
}
