// Stand-in for Huawei account sign-in. The sign-in screen (ACTION_SIGN_IN) answers with the account in
// its result's extras; a result without a union id is a cancelled sign-in.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public final class AccountAuthManager {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.action.SIGN_IN";
    public static final String EXTRA_UNION_ID = "unionId";
    public static final String EXTRA_OPEN_ID = "openId";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    private static final int SIGN_IN_CANCELLED = 2012;

    private AccountAuthManager() {
    }

    /**
     * The activity and params are ignored, so every sign-in looks the same, whereas in HMS the
     * params choose what the sign-in asks for.
     */
    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_UNION_ID) == null) {
            return new Task<>(null, new ApiException(new Status(SIGN_IN_CANCELLED, "sign-in cancelled")));
        }
        return new Task<>(new AuthAccount(data.getStringExtra(EXTRA_UNION_ID),
                data.getStringExtra(EXTRA_OPEN_ID), data.getStringExtra(EXTRA_DISPLAY_NAME)), null);
    }
}
