// Stand-in for the U8 channel SDK (sign-in and billing): a pay result, code and order id.
package com.u8.sdk;

public class PayResult {
    private final String retCode;
    private final String extension;

    public PayResult(String retCode, String extension) {
        this.retCode = retCode;
        this.extension = extension;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getExtension() {
        return extension;
    }
}
