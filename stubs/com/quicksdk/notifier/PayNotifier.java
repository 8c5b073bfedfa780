// Stand-in for QuickSDK (sign-in and billing): a result notifier.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String orderId, String productId, String message);

    void onCancel(String message);

    void onFailed(String orderId, String message, String trace);
}
