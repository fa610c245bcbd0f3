// Stand-in for Huawei account sign-in: the service that gives the sign-in screen.
package com.huawei.hms.support.account;

import android.content.Intent;

public class AccountAuthService {
    /**
     * Gives a bare ACTION_SIGN_IN intent that a local screen must answer, not the HMS sign-in
     * screen.
     */
    public Intent getSignInIntent() {
        return new Intent(AccountAuthManager.ACTION_SIGN_IN);
    }
}
