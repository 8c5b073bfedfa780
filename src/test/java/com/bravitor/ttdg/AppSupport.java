package com.bravitor.ttdg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jh.game.backend.FusionBackend;
import com.jh.game.sdk.SdkConfig;
import com.jh.game.sdk.fusion.SDK;
import com.jh.game.sdk.fusion.SDKCallBack;
import com.solberen.android.BenjieUnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app as Android joins it: the backend stand-in on the manifest's address, the launcher
 * activity, the intents it starts. The game's fusion callbacks are kept in {@link #game}.
 */
public abstract class AppSupport {
    protected Application app;
    protected FusionBackend backend;
    protected final List<String> game = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String host = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("JH_HOST");
        backend = FusionBackend.start(host, SdkConfig.JHOpenKey);
        SDK.Get().isOpen = false;
        SDK.Get().setCallBack(new SDKCallBack() {
            public void InitCallBack() { game.add("Init"); }
            public void LoginCallBack(String uid, String token) { game.add("Login " + uid + " " + token); }
            public void LoginFailCallBack(int code, String msg) { game.add("LoginFail " + code + " " + msg); }
            public void LogoutCallBack() { game.add("Logout"); }
            public void ExitCallBack(boolean isExit) { game.add("Exit " + isExit); }
            public void PayCallBack(int code, String cpOrder, String jhOrder, String msg) {
                game.add("Pay " + code + " " + cpOrder + " " + jhOrder + " " + msg);
            }
        });
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Starts the app from its launcher, with the permissions granted when grant is true. */
    protected ActivityController<? extends Activity> launch(boolean grant) throws Exception {
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(activityFor(launcher), launcher).setup();
        awaitRequest(SdkConfig.ACTIONG_DEVICE_ACTIVE);
        return splash;
    }

    /** Answers the activity's last permission request as the user would, one result each. */
    protected static void answerPermissions(Activity activity, int... results) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer);
    }

    /** The activity the manifest resolves the intent to. */
    protected Class<? extends Activity> activityFor(Intent intent) throws ClassNotFoundException {
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Class.forName(name).asSubclass(Activity.class);
    }

    /** Starts the next activity that the app asked for, past permission dialogs; null when none. */
    protected ActivityController<? extends Activity> follow() throws Exception {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next == null ? null : Robolectric.buildActivity(activityFor(next), next).setup();
    }

    /** Launches the app and follows the splash to the game's main activity. */
    protected BenjieUnityPlayerActivity startApp() throws Exception {
        launch(true);
        return (BenjieUnityPlayerActivity) follow().get();
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What Unity received, "BenjieObject.method message" each. */
    protected static List<String> unity() {
        return logs("Unity");
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Waits for the backend to get the action, and returns the last such request. */
    protected FusionBackend.Request awaitRequest(String action) throws InterruptedException {
        await(() -> last(action) != null);
        return last(action);
    }

    protected FusionBackend.Request last(String action) {
        FusionBackend.Request found = null;
        for (FusionBackend.Request request : backend.requests()) {
            if (request.action.equals(action)) {
                found = request;
            }
        }
        return found;
    }
}
