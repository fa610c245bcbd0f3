// Stand-in for Huawei account sign-in: the signed-in account.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String unionId;
    private final String openId;
    private final String displayName;

    public AuthAccount(String unionId, String openId, String displayName) {
        this.unionId = unionId;
        this.openId = openId;
        this.displayName = displayName;
    }

    /**
     * Real class also offers getOpenId and getDisplayName, absent here.
     */
    public String getUnionId() {
        return unionId;
    }

    @Override
    public String toString() {
        return "AuthAccount{unionId=" + unionId + ", openId=" + openId + ", displayName=" + displayName + "}";
    }
}
