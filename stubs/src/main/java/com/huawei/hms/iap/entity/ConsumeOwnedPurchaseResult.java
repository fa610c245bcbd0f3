// Stand-in for Huawei in-app purchases: a consumed purchase, signed.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    private final int returnCode;
    private final String consumePurchaseData;
    private final String dataSignature;

    public ConsumeOwnedPurchaseResult(int returnCode, String consumePurchaseData, String dataSignature) {
        this.returnCode = returnCode;
        this.consumePurchaseData = consumePurchaseData;
        this.dataSignature = dataSignature;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getConsumePurchaseData() {
        return consumePurchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }
}
