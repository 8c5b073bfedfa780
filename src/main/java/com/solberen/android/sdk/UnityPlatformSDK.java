/*
 * Base class for a platform SDK layer between the Android activity and the Unity game. Calls from
 * the game arrive as the public SDK methods, most of which do nothing here, so subclasses override
 * only what their platform needs. Results go back through the U3d callback methods, which build
 * maps and send them via UnityPlatformDelegate.sendMessage. The lifecycle hooks keep
 * contextActivity current, while the callbacks and invokeSDKMethod set and clear the login flag.
 * Showing the splash, opening URLs, the exit dialog and restarting all need contextActivity set
 * first.
 */
package com.solberen.android.sdk;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.solberen.android.BenjieUnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UnityPlatformSDK {
    private static final String TAG = "UnityPlatformSDK";

    /**
     * The last activity passed to setActivity or a lifecycle hook; it is null until one of those
     * runs, and the methods that open views, dialogs or intents depend on it.
     */
    protected BenjieUnityPlayerActivity contextActivity;
    /**
     * Account type stored by initSDK and sent as a string with each login success.
     */
    protected int sdkType = 0;
    protected boolean isDebug = false;
    protected boolean isLogined = false;
    protected ImageView splashView;

    /**
     * Values for the open argument of DialogExit and of the wait-layer callback.
     */
    public static final int VAL_CLOSE = 0;
    public static final int VAL_OPEN = 1;

    // 显示启动图
    protected void showSplash(BenjieUnityPlayerActivity contextActivity) {
        // The drawable is looked up by name at run time; if splash_bg is missing, getIdentifier
        // returns 0 and the view gets no background.
        splashView = new ImageView(contextActivity);
        int splash_bg = contextActivity.getResources().getIdentifier("splash_bg", "drawable", contextActivity.getPackageName());
        splashView.setBackgroundResource(splash_bg);
        contextActivity.getUnityPlayer().addView(splashView);
    }

    // 隐藏启动图
    protected void hideSplash(BenjieUnityPlayerActivity contextActivity) {
        Log.e(TAG, "------------------------------HideSplash");
        // The field is cleared after removal, so repeat calls do nothing and the splash is removed
        // at most once per showSplash.
        if (splashView != null) {
            contextActivity.getUnityPlayer().removeView(splashView);
            Drawable drawable = splashView.getDrawable();
            splashView = null;
            // Only a BitmapDrawable set as the view's image has its bitmap recycled; any other
            // drawable is left alone.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                bitmap.recycle();
            }
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    //初始化SDK操作
    /////////////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * 设置 Activity
     */
    public void setActivity(BenjieUnityPlayerActivity activity) {
        this.contextActivity = activity;
    }

    /**
     * 初始化SDK
     */
    public void initSDK(int type) {
        sdkType = type;
    }

    /**
     * 设置语言
     */
    public void setLanguage(String content) {
    }

    /**
     * 调用SDK 功能方法
     */
    public void invokeSDKMethod(int type, String content) {
        // Command codes from the game: 9999 only clears the login flag, 30001 clears it and
        // schedules a restart, and 55555 hides the splash; other codes are ignored here.
        if (9999 == type) {
            isLogined = false;
        } else if (30001 == type) {
            isLogined = false;
            BJRestartGame();
        } else if (55555 == type) {
            hideSplash(contextActivity);
        }
    }

    /**
     * 登录
     */
    public void login() {
    }

    /**
     * 登出
     */
    public void logout() {
    }

    /**
     * 是否登录
     */
    public boolean isLogined() {
        Log.e(TAG, "isLogined:" + isLogined);
        return isLogined;
    }

    /**
     * 是否debug
     */
    public boolean isDebug() {
        return isDebug;
    }

    /**
     * 设置debug
     */
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * 跳转商店
     */
    public void goToStore(String content) {
    }


    /**
     * Uni支付
     */
    public void uniPay(String content) {
        Log.i(TAG, "uniPay content: " + content);
    }

    /**
     * 支付
     */
    public void pay(String orderId, String productId) {
        Log.i(TAG, "pay orderId:" + orderId + " itemId:" + productId);
    }

    /**
     * 支付确认
     */
    public void payConfirm(String orderId, String productId, double price, String data) {
    }

    /**
     * 设置旋转方向
     */
    public void setScreenOrientation(int orientation) {
    }

    /**
     * 进入平台
     */
    public void enterPlatform(String content) {
    }

    /**
     * 上传BUG记录
     */
    public void bugReport(String content) {
    }

    /**
     * 进入BBS
     */
    public void enterAppBBS(String content) {
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
    }

    /**
     * 跳转URL
     */
    public void goURL(String content) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(content));
        // If no installed app can handle the URL, the exception is swallowed and nothing happens.
        try {
            contextActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * 评价app
     */
    public void rateApp(String content) {
        goURL("market://search?q=pname:" + content);
    }

    /**
     * 退出确认
     */
    public void confirmExit(int open) {
    }

    /**
     * 退出框
     */
    public void DialogExit(int open) {
        Log.i(TAG, "DialogExit:" + open);
        // VAL_OPEN hands the decision to the game by sending cmd 10001. Any other value shows a
        // native yes/no dialog, where yes calls exit and no only dismisses it. The dialog is built
        // on the calling thread, which therefore needs a Looper.
        if (open == VAL_OPEN) {
            U3dSendResultForConfirmExitCallback();
        } else {
            String dialogTitle = "提示";
            String dialogMsg = "是否退出游戏?";

            AlertDialog dlg = new AlertDialog.Builder(contextActivity)
                    .setTitle(dialogTitle)
                    .setMessage(dialogMsg)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            exit();
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                        }
                    }).create();

            dlg.show();
        }
    }

    /**
     * 退出
     */
    public void exit() {
        // Exit is requested from the game with an empty payload instead of finishing the activity
        // here.
        UnityPlatformDelegate.sendMessage("kNdGameCenterExit", "");
    }

    /**
     * 统计
     */
    public void stat(int type, String content) {
    }


    /**
     * 分享
     */
    public void share(String content, String data) {
    }


    /**
     * 加载游戏商城
     */
    public void loadAppShop(String msg) {
    }

    public String getPushToken() {
        // No push token by default; subclasses that have one override this.
        return null;
    }

    /**
     * 是否打开web支付
     */
    public boolean isOpenWebPay(String msg) {
        // Web pay is never chosen unless a subclass overrides this.
        return false;
    }

    /**
     * 获取渠道
     */
    public String getThirdChannel() {
        return "";
    }

    public String getAddress() {
        return "";
    }


    public boolean IsSDKSupportLogout() {
        return true;
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    //透传生命周期操作
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onCreate(BenjieUnityPlayerActivity activity, Bundle savedInstanceState) {
        // Each lifecycle hook stores the activity again, so contextActivity follows the activity
        // currently driving the SDK.
        setActivity(activity);
    }

    public void onStart(BenjieUnityPlayerActivity activity) {
        setActivity(activity);
    }

    public void onRestart(BenjieUnityPlayerActivity activity) {
        setActivity(activity);
    }

    public void onPause(BenjieUnityPlayerActivity activity) {
        setActivity(activity);
    }

    public void onResume(BenjieUnityPlayerActivity activity) {
        setActivity(activity);
    }

    public void onStop(BenjieUnityPlayerActivity activity) {
        setActivity(activity);
    }

    public void onDestroy(BenjieUnityPlayerActivity activity) {
        setActivity(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    public JSONObject parseJson(String content) {
        JSONObject resJson = null;
        try {
            // Malformed text is logged and null is returned, so callers must check the result.
            resJson = new JSONObject(content);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        return resJson;
    }


    ////////////////////////////////////////////////////////////////////////////////
    //SDK CallBack
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * 设置日志
     */
    public void U3dSetLog(boolean debugMode, boolean enableLog) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Sent as result cmd 9000; with both flags true, the game gets JSON with cmd 9000,
        // isDebugMode true and isEnableLog true.
        params.put("cmd", 9000);
        params.put("isDebugMode", debugMode);
        params.put("isEnableLog", enableLog);
        U3dSendResultCallback(params);
    }

    /**
     * 发送结果
     */
    public void U3dSendResultCallback(Map<String, Object> params) {
        // Every result callback shares the kResultNotification message and is told apart by its
        // cmd value.
        UnityPlatformDelegate.sendMessage("kResultNotification", params);
    }

    /**
     * 发送退出结果
     */
    public void U3dSendResultForConfirmExitCallback() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", 10001);
        U3dSendResultCallback(params);
    }

    /**
     * SDK 初始化
     */
    public void U3dSDKInitFinishCallback(Map<String, Object> params) {
        // A passed map is changed in place, so the caller's map gains the channel key. Null is
        // replaced with a new map holding only the channel, which is an empty string unless a
        // subclass overrides getThirdChannel.
        Map<String, Object> mutableParams = (params != null ? params : new HashMap<String, Object>());
        mutableParams.put("channel", getThirdChannel());

        UnityPlatformDelegate.sendMessage("kSDKInitFinishNotification", mutableParams);
    }

    /**
     * 登录成功
     */
    public void U3dLoginSuccessCallback(String userId, String userName) {
        Log.d(TAG, "loginSuccessCallback----userId: " + userId + " userName: " + userName + " type: " + sdkType);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("userName", userName);
        U3dLoginSuccessCallback(params);
    }

    /**
     * 登录成功
     */
    public void U3dLoginSuccessCallback(Map<String, Object> params) {
        // The flag is set before the message is sent. params must be non-null and mutable because
        // accountType is added to it; for example, sdkType 2 becomes the string "2".
        isLogined = true;
        params.put("accountType", sdkType + "");
        U3dLoginCallabck(params);
    }

    /**
     * 登出
     */
    public void U3dLoginOutCallback() {
        // Logout uses its own message, kLeavePlatformNotification, instead of kLoginNotification.
        isLogined = false;
        UnityPlatformDelegate.sendMessage("kLeavePlatformNotification", "");
    }

    /**
     * 登录失败
     */
    public void U3dLoginFailCallback() {
        isLogined = false;
        // Null params become an empty string in toUnityParams, so a failed login reaches the game
        // as kLoginNotification with no data.
        U3dLoginCallabck(null);
    }

    /**
     * 登录
     */
    public void U3dLoginCallabck(Map<String, Object> params) {
        UnityPlatformDelegate.sendMessage("kLoginNotification", params);
    }

    /**
     * 切换等待层
     */
    public void U3dSwitchWaitLayerCallback(int open) {
        Map<String, Object> params = new HashMap<String, Object>();
        // For open equal to VAL_OPEN the game receives JSON with open 1.
        params.put("open", open);
        UnityPlatformDelegate.sendMessage("kSwitchWaitLayerNotification", params);
    }

    /**
     * 支付成功
     */
    public void U3dBenjiePaySuccessCallabck(Map<String, Object> params) {
        UnityPlatformDelegate.sendMessage("kBenjiePaySuccessNotification", params);
    }

    /**
     * 第三方支付成功
     */
    public void U3dThirdPaySuccessCallabck(Map<String, Object> params) {
        UnityPlatformDelegate.sendMessage("kThirdPaySuccessNotification", params);
    }

    /**
     * 重启游戏
     */
    public void BJRestartGame() {
        // Runs on the main thread: an alarm relaunches the app's launch activity 100 ms after the
        // current wall-clock time, then exit asks the game to quit. FLAG_CANCEL_CURRENT drops any
        // earlier pending intent with the same request code, so only this relaunch stays
        // scheduled.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent mStartActivity = contextActivity.getPackageManager().getLaunchIntentForPackage(contextActivity.getApplicationContext().getPackageName());
                int mPendingIntentId = 223344;
                PendingIntent mPendingIntent = PendingIntent.getActivity(contextActivity.getApplicationContext(),
                        mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) contextActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                exit();
            }
        });
    }

    /**
     * SDK 登录过期
     */
    public void U3dSessionInvalidCallabck(Map<String, Object> params) {
        UnityPlatformDelegate.sendMessage("kSessionInvalidNotification", params);
    }

    /**
     * SDK 加载APPShop
     */
    public void U3dLoadAppShopCallabck(Map<String, Object> params) {
        UnityPlatformDelegate.sendMessage("kLoadAppShopNotification", params);
    }

    /**
     * SDK 发送统计
     */
    public void U3dSendStatNotification(String result) {
        // Unlike the map-based callbacks, the result string is passed to the game unchanged.
        UnityPlatformDelegate.sendMessage("kSendStatNotification", result);
    }
}
