/*
 * Holds the one platform SDK object for the Unity game and the bridge for sending messages back to
 * it. init reads the SDK class name from the app's manifest meta-data, falls back to
 * UnityPlatformSDK when the name is absent or blank, and creates the object by reflection. getSDK
 * then returns that object, or null if init has not run or creation failed. Every outgoing message
 * goes to the Unity object BenjieObject, and map payloads are turned into JSON text first.
 */
package com.solberen.android.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

//////////////////////////////////////////////////////////////////////////////
//Unity平台代理器
/////////////////////////////////////////////////////////////////////////////
public class UnityPlatformDelegate {
    private static final String TAG = "UnityPlatformDelegate";
    /**
     * Set by init and shared by every caller of getSDK; it is null until init succeeds.
     */
    private static UnityPlatformSDK sdk;
    private static String platformSDKClassName = "";

    public static void init(final Activity activity) {
        Log.i(TAG, "Init Unity Platform Delegate SDK...");
        Log.i(TAG, "Init Crash handler...");
        Log.i(TAG, "Init Crash handler...OK");

        Log.i(TAG, "Init Unity Platform SDK...");
        try {
            // If reading the package info throws, the class name keeps its previous value and
            // creation is still attempted below.
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);

            // If the manifest declares no meta-data, metaData is null and the default name is used.
            platformSDKClassName = appInfo.metaData == null ? null
                    : appInfo.metaData.getString("PlatformSdkClassName");

            // A blank name, such as one made only of spaces, also falls back to the default.
            if ((platformSDKClassName == null)
                    || ("".equals(platformSDKClassName.trim()))) {
                platformSDKClassName = "UnityPlatformSDK";
            }

            Log.i(TAG, "Init Unity platformSDKClassName ..." + platformSDKClassName);
        } catch (Exception e) {
            Log.e(TAG, "init channel type", e);
        }

        sdk = createPlatformSDK(activity.getPackageName());

        Log.i(TAG, "Init Unity Platform SDK...OK");
        Log.i(TAG, "Init Unity Platform Delegate SDK...OK");
    }

    public static UnityPlatformSDK getSDK() {
        return sdk;
    }

    public static void runInMainThread(Runnable runnable) {
        // Posts to the main looper, so the runnable runs later on the UI thread even when this is
        // called from that thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void sendMessage(String method, String message) {
        UnityPlayer.UnitySendMessage("BenjieObject", method, message);
    }

    public static void sendMessage(String method, Map<String, Object> params) {
        sendMessage(method, toUnityParams(params));
    }

    public static String toUnityParams(Map<String, Object> params) {
        String unityParams = "";
        // A null or empty map becomes an empty string, not {}. A map holding cmd 10001 becomes the
        // text {"cmd":10001}.
        if (params != null && params.size() > 0) {
            JSONObject paramsJson = new JSONObject(params);
            unityParams = paramsJson.toString();
        }

        return unityParams;
    }

    private static UnityPlatformSDK createPlatformSDK(String packageName) {
        UnityPlatformSDK instance = null;

        Log.i(TAG, "Platform: " + packageName);
        try {
            instance = createClass(platformSDKClassName);
        } catch (Exception e) {
            Log.e(TAG, "createPlatformSDK", e);
        }

        return instance;
    }

    private static UnityPlatformSDK createClass(String className) {
        UnityPlatformSDK obj = null;
        try {
            // The meta-data gives only the simple name, so UnityPlatformSDK becomes
            // com.solberen.android.sdk.UnityPlatformSDK. The class needs a no-argument
            // constructor, and any failure is logged and yields null.
            className = "com.solberen.android.sdk." + className;
            Class classType = Class.forName(className);
            obj = (UnityPlatformSDK) classType.newInstance();
        } catch (Exception e) {
            Log.e("PaymentManager", "class create error:" + e.getMessage());
        }
        return obj;
    }
}
