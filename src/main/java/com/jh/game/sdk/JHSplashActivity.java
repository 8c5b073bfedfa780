/*
 * Hosts the channel's splash as the launcher activity. onCreate builds a JHSplash with this
 * activity and its preferences, sets the splash layout when there is one, registers this activity
 * on SDK and initialises FusionSDK. Lifecycle, intent, activity-result and permission events run
 * super first, then the activity callback held by SDK, then the splash. Back presses reverse this
 * so super runs last, and configuration changes reach only the callback.
 */
package com.jh.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jh.game.sdk.fusion.SDK;
import com.jh.game.sdk.plugin.IActivityCallback;
import com.jh.game.sdk.utils.SharedPreferencesUtil;

/**
 * The app's launcher: shows the channel's splash and starts the fusion SDK. Each lifecycle event
 * goes first to the activity callback registered on SDK, then to the splash.
 */
public class JHSplashActivity extends Activity {
    private JHSplash splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splash = new JHSplash();
        splash.context = this;
        splash.sharedPreferencesUtil = new SharedPreferencesUtil(this);
        // A layout id of 0 means the splash has no layout, and no content view is set.
        int layoutId = splash.LayoutId(this);
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // The activity is stored on SDK before FusionSDK.Init runs, and Init runs before
        // callback() is first used. callback() does not check for null, so an activity callback
        // must be registered on SDK by then.
        SDK.Get().activity = this;
        FusionSDK.getInstance().Init();
        callback().onCreate();
        splash.onCreate(this);
    }

    private IActivityCallback callback() {
        return SDK.Get().getActivityCallback();
    }

    @Override
    protected void onStart() {
        super.onStart();
        callback().onStart();
        splash.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        callback().onRestart();
        splash.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        callback().onResume();
        splash.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        callback().onPause();
        splash.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        callback().onStop();
        splash.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callback().onDestroy();
        splash.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // The callback and splash see the back press before super, which by default finishes the
        // activity.
        callback().onBackPressed();
        splash.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        callback().onNewIntent(intent);
        splash.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callback().onActivityResult(requestCode, resultCode, data);
        splash.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // ISplash has no configuration method, so only the callback hears about this change.
        callback().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        callback().onRequestPermissionResult(requestCode, permissions, grantResults);
        splash.onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }
}
