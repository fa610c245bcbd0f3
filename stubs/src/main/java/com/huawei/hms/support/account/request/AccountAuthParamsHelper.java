// Stand-in for Huawei account sign-in: builds the sign-in parameters.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private final AccountAuthParams params;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        this.params = params;
    }

    public AccountAuthParamsHelper setId() {
        return this;
    }

    public AccountAuthParams createParams() {
        return params;
    }
}
