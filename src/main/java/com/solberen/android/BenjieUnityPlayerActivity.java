/*
 * Runs the Unity player as the main activity: onCreate makes the player the content view,
 * initialises UnityPlatformDelegate and hands creation to the SDK it returns. Each later event
 * goes to UnityPlatformDelegate.getSDK(), fetched anew on every call, after the activity's own
 * super call. Back presses skip super entirely, and key presses let the SDK answer first.
 */
package com.solberen.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solberen.android.sdk.UnityPlatformDelegate;
import com.solberen.android.sdk.UnityPlatformSDK;
import com.unity3d.player.UnityPlayer;

/**
 * The game's main activity: hosts the Unity player and passes its lifecycle on to the platform SDK
 * that UnityPlatformDelegate picks.
 */
public class BenjieUnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player is the content view before the platform SDK starts, since its onCreate may
        // show the splash on it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // init runs before the first sdk() call, which onCreate makes on the next line.
        UnityPlatformDelegate.init(this);
        sdk().onCreate(this, savedInstanceState);
    }

    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    private UnityPlatformSDK sdk() {
        return UnityPlatformDelegate.getSDK();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does not finish the activity unless the SDK
        // does so itself.
        sdk().onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super, so the SDK can add its own entries to the bundle the framework has
        // just saved into.
        sdk().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        sdk().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the SDK returns true, the key is consumed and super never sees it; otherwise the
        // default handling runs.
        return sdk().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
