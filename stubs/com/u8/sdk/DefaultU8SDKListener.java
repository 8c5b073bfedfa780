// Stand-in for the U8 channel SDK (sign-in and billing): a listener that ignores every result.
package com.u8.sdk;

public class DefaultU8SDKListener implements IU8SDKListener {
    public void onInitResult(InitResult result) {
    }

    public void onLoginResult(String result) {
    }

    public void onLogout() {
    }

    public void onPayResult(PayResult result) {
    }

    public void onSwitchAccount() {
    }

    public void onSwitchAccount(String result) {
    }
}
