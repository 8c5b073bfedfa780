// Stand-in for the U8 channel SDK (sign-in and billing): an init result, its extension a JSON text.
package com.u8.sdk;

public class InitResult {
    private final String extension;

    public InitResult(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
