/*
 * Records app analytics events by writing them to the Android log under one tag, and marks the
 * first launch after install. init builds a channel label from the U8Pay channel info. Then, when
 * isFirstInstall holds, it stores false under the first-open key before logging a firstInstall
 * event, so later launches skip that event. Order placement and payment success both go through
 * one private formatter that prints every field as name=value pairs.
 */
package com.solberen.android.sdk;

import android.content.Context;
import android.util.Log;

import com.solberen.android.SPUtils;
import com.u8.sdk.plugin.U8Pay;

import java.util.Map;

public class BenzEvent {
    protected static final String TAG = "BenzEvent";
    protected static String IS_FIRST_OPEN = "isFirstOpen";

    public static void init(Context context) {
        String thirdChannel = "bravitor_";
        // If reading the channel info fails, the error is logged and the label keeps only its
        // prefix, so init still goes on to the first-install check.
        try {
            String channel = U8Pay.getInstance().getChannelInfo();
            thirdChannel = thirdChannel + channel;
        } catch (Exception e) {
            Log.e(TAG, "getThirdChannel fail", e);
        }

        if (isFirstInstall(context)) {
            SPUtils.put(context, IS_FIRST_OPEN, false);
            logEvent(context, "firstInstall");
        }
    }

    public static boolean isFirstInstall(Context context) {
        // True only when SPUtils.isFirstInstall reports true and the stored first-open flag, read
        // with true as its fallback, is still true; once init writes false the result stays false.
        return SPUtils.isFirstInstall(context)
                ? ((Boolean) SPUtils.get(context, IS_FIRST_OPEN, true))
                        : false;
    }

    public static void logEvent(Context context, String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }

    public static void logEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void logPaySuccess(String type, String billNo, int zoneId, double amount,
                                     String currency, String userId, String userMessage) {
        logPayment("paySuccess", type, billNo, zoneId, amount, currency, userId, userMessage);
    }

    public static void logPlaceOrder(String type, String billNo, int zoneId, double amount,
                                     String currency, String userId, String userMessage) {
        logPayment("placeOrder", type, billNo, zoneId, amount, currency, userId, userMessage);
    }

    private static void logPayment(String event, String type, String billNo, int zoneId, double amount,
                                   String currency, String userId, String userMessage) {
        // For example, placeOrder with type card, billNo B1, zoneId 2 and amount 9.99 logs a line
        // beginning placeOrder type=card billNo=B1 zoneId=2 amount=9.99.
        Log.i(TAG, event + " type=" + type + " billNo=" + billNo + " zoneId=" + zoneId + " amount=" + amount
                + " currency=" + currency + " userId=" + userId + " userMessage=" + userMessage);
    }

}
