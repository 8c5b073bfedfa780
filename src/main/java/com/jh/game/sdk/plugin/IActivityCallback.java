/*
 * Lists the host activity events a channel can observe; JHSplashActivity calls each method from
 * the matching activity event.
 */
package com.jh.game.sdk.plugin;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Receives the host activity's lifecycle and permission results (registered on SDK).
 */
public interface IActivityCallback {
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Named Result, not Results, unlike the Activity method; JHSplashActivity forwards
     * onRequestPermissionsResult here.
     */
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
