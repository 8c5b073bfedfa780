// Stand-in for the U8 channel SDK (sign-in and billing): the listener of SDK results.
package com.u8.sdk;

public interface IU8SDKListener {
    void onInitResult(InitResult result);

    void onLoginResult(String result);

    void onLogout();

    void onPayResult(PayResult result);

    void onSwitchAccount();

    void onSwitchAccount(String result);
}
