/*
 * Hosts the sign-in step: onCreate asks IapHelper.signIn to start the sign-in screen for a result.
 * onActivityResult passes that answer to IapHelper.handleActivityResult and closes this activity
 * whatever the outcome.
 */
package com.zenbevio.udp.sdk.provider.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenbevio.udp.huawei.IapHelper;

/**
 * Opens the Huawei sign-in screen and hands its result to IapHelper.
 */
public class HuaweiLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IapHelper.getInstance().signIn(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the request code, result code and data through unchanged.
        IapHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
        finish();
    }
}
