/*
 * Carries one listener outcome: an int code, a message, and a union id. Only the three-argument
 * constructor sets the union id; the two-argument one leaves it null.
 */
package com.zenbevio.udp.huawei;

/**
 * What a listener hands back to the host: a code (0 on success), a message, and after sign-in the
 * account's union id.
 */
public class IapResult {
    private final int code;
    private final String message;
    private final String unionId;

    public IapResult(int code, String message) {
        this(code, message, null);
    }

    public IapResult(int code, String message, String unionId) {
        this.code = code;
        this.message = message;
        this.unionId = unionId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUnionId() {
        return unionId;
    }
}
