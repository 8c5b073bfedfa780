/*
 * Splash-screen plugin that supplies the jh_activity_splash layout and then moves on to the game's
 * main activity. When the splash resumes with SDK.Get().isOpen set, or when the phone-state
 * permission requested with code 1 is granted, toGameMainActivity starts the activity bound to the
 * com.xjh.game.main action in this package. It then clears isOpen both in preferences and in
 * memory, so the jump is made once. The remaining lifecycle hooks do nothing.
 */
package com.jh.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.jh.game.sdk.fusion.SDK;
import com.jh.game.sdk.plugin.ISplash;
import com.jh.game.sdk.utils.SharedPreferencesUtil;

import java.util.HashMap;

public class JHSplash implements ISplash {

    private String MainActivityName;
    /**
     * Activity used to start the main activity and to repeat the permission request;
     * toGameMainActivity dereferences it.
     */
    public Activity context;
    SharedPreferencesUtil sharedPreferencesUtil;

    @Override
    public int LayoutId(Activity activity) {
        // The layout is resolved by name at runtime; getIdentifier returns 0 when no layout with
        // that name exists.
        return activity.getResources().getIdentifier("jh_activity_splash", "layout", activity.getPackageName());
    }

    @Override
    public void onCreate(Activity activity) {
        Log.e("JH-Splash","Quick 专属闪屏启动");
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        if (SDK.Get().isOpen) {
            toGameMainActivity();
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionResult(final Activity activity, int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == 1) {
            // Only the first requested permission is examined. A denied phone-state permission is
            // requested again with the same code, so this callback repeats until the user grants
            // it; any other first permission is ignored.
            switch (permissions[0]) {
                case Manifest.permission.READ_PHONE_STATE:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        toGameMainActivity();
                    } else {
                        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                    }
                    break;

            }
        }
    }

    public void toGameMainActivity() {
        Intent intent = new Intent();
        // Implicit intent limited to this package, so it resolves only to an activity here that
        // declares this action.
        intent.setAction("com.xjh.game.main");
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
        // Finishing with a zero transition swaps out the splash without animation.
        context.finish();
        context.overridePendingTransition(0, 0);

        // Clearing isOpen in both places keeps a later onResume from launching the main activity
        // again.
        HashMap<String, Object> map = new HashMap<>();
        map.put("isOpen", false);
        sharedPreferencesUtil.add(map);
        SDK.Get().isOpen = false;
    }

    @Override
    public boolean OpenInstructions() {
        return true;
    }

    @Override
    public boolean getFirstStart() {
        return false;
    }

    @Override
    public void setFirstStart(boolean isFirstStart) {

    }
}
