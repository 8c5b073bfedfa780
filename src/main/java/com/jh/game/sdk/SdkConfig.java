/*
 * Keeps the game's fusion identifiers and backend action paths as static fields, along with the
 * backend address that Init reads. getHttp sends the config action through FusionSDK and reduces
 * the reply to a success flag.
 */
package com.jh.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.jh.game.sdk.fusion.FusionInterface;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The game's fusion settings. The backend's address is read from the app's manifest meta-data
 * (JH_HOST, or JH_TEST_HOST when testing).
 */
public class SdkConfig {
    public static String JHAppId = "10001";
    public static String JHOpenKey = "ttdg-open-key";
    public static String JHProductNo = "ttdg";
    public static String GameName = "ttdg";
    public static String QuickProductCode = "ttdg-quick-code";
    public static String QuickProductKey = "ttdg-quick-key";
    public static String SCREEN = "landscape";
    public static boolean IsTest = false;

    public static final String ACTIONG_CONFIG = "sdk/config";
    public static final String ACTIONG_DEVICE_ACTIVE = "sdk/deviceActive";
    public static final String ACTIONG_GAME_INFO = "sdk/gameInfo";
    public static final String ACTIONG_GETORDER = "sdk/getOrder";
    public static final String ACTIONG_REPORTLOGIN = "sdk/reportLogin";
    public static final String ACTIONG_STATE = "sdk/state";

    /** The backend's address, ending in "/"; each action is appended to it. */
    public static String HOST;

    public static void Init(Context context, boolean isTest) {
        try {
            // When the manifest has no value under the chosen key, getString gives null, and each
            // request URL then starts with null and fails. On NameNotFoundException, HOST keeps
            // its previous value.
            HOST = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(isTest ? "JH_TEST_HOST" : "JH_HOST");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("JH", "SdkConfig.Init", e);
        }
    }

    public static void getHttp(Activity activity, final InitListener listener) {
        // Sends no fields of its own, though Request still adds appId, productNo and sign. The
        // listener runs on the main thread and gets true only when the reply's code is 0.
        FusionSDK.getInstance().Request(ACTIONG_CONFIG, new HashMap<String, String>(), new FusionInterface.PayCallBack() {
            @Override
            public void results(boolean isSuccess, JSONObject reply) {
                listener.results(isSuccess);
            }
        });
    }

    public interface InitListener {
        void results(boolean isSuccess);
    }
}
