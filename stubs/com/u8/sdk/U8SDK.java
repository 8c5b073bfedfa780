// Stand-in for the U8 channel SDK (sign-in and billing). Plain behaviour: init answers
// {"initCode":1}; lifecycle calls are written to the log, tag "U8SDK".
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class U8SDK {
    static final String TAG = "U8SDK";
    private static final U8SDK instance = new U8SDK();

    Application application;
    private Activity context;
    private IU8SDKListener listener = new DefaultU8SDKListener();

    public static U8SDK getInstance() {
        return instance;
    }

    public void setSDKListener(IU8SDKListener listener) {
        this.listener = listener;
    }

    public IU8SDKListener getSDKListener() {
        return listener;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Only keeps the activity and answers initCode 1 at once, on the calling thread; no plug-ins
     * are set up.
     */
    public void init(Activity activity) {
        context = activity;
        Log.i(TAG, "init");
        listener.onInitResult(new InitResult("{\"initCode\":1}"));
    }

    /**
     * Handler.post queues the runnable even when called on the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onCreate() {
        Log.i(TAG, "onCreate");
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }
}
