/*
 * Lets a channel's splash receive the launcher activity's events with that activity passed in.
 * There is no configuration-change method, so the splash never sees those events.
 */
package com.jh.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

/**
 * A channel's splash screen, driven by the splash host activity.
 */
public interface ISplash {
    /**
     * Returning 0 tells JHSplashActivity not to set a content view.
     */
    int LayoutId(Activity activity);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    boolean OpenInstructions();

    boolean getFirstStart();

    void setFirstStart(boolean isFirstStart);
}
