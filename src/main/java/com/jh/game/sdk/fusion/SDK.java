package com.jh.game.sdk.fusion;

import android.app.Activity;
import android.util.Log;

import com.jh.game.sdk.plugin.IActivityCallback;

/**
 * The fusion layer's hub: holds the host activity and the channel's activity callback, and passes
 * channel results on to the game's callback object.
 */
public class SDK {
    private static final String TAG = "JH-SDK";
    private static SDK instance;

    public Activity activity;
    /** Set once the channel SDK is initialised; the splash moves on to the game then. */
    public boolean isOpen = false;

    private IActivityCallback activityCallback;
    private SDKCallBack callBack;

    public static SDK Get() {
        if (instance == null)
            instance = new SDK();
        return instance;
    }

    public void setActivityCallback(IActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    /** The host activity passes its lifecycle and permission results to this callback. */
    public IActivityCallback getActivityCallback() {
        return activityCallback;
    }

    public void setCallBack(SDKCallBack callBack) {
        this.callBack = callBack;
    }

    public void InitCallBack() {
        isOpen = true;
        Log.i(TAG, "InitCallBack");
        if (callBack != null)
            callBack.InitCallBack();
    }

    public void LoginCallBack(String uid, String token) {
        Log.i(TAG, "LoginCallBack " + uid);
        if (callBack != null)
            callBack.LoginCallBack(uid, token);
    }

    public void LoginFailCallBack(int code, String msg) {
        Log.i(TAG, "LoginFailCallBack " + code + " " + msg);
        if (callBack != null)
            callBack.LoginFailCallBack(code, msg);
    }

    public void LogoutCallBack() {
        Log.i(TAG, "LogoutCallBack");
        if (callBack != null)
            callBack.LogoutCallBack();
    }

    public void ExitCallBack(boolean isExit) {
        Log.i(TAG, "ExitCallBack " + isExit);
        if (callBack != null)
            callBack.ExitCallBack(isExit);
    }

    public void PayCallBack(int code, String cpOrder, String jhOrder, String msg) {
        Log.i(TAG, "PayCallBack " + code + " " + cpOrder + " " + jhOrder + " " + msg);
        if (callBack != null)
            callBack.PayCallBack(code, cpOrder, jhOrder, msg);
    }
}
