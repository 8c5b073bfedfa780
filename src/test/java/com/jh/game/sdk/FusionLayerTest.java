/*
 * Drives the fusion SDK layer through the app that AppSupport launches. Each test starts the
 * splash, then calls FusionSDK or fires the QuickSDK notifiers, and checks three outputs: the game
 * callbacks in game, the requests the local backend recorded, and the lines logged under the
 * QuickSDK tag. Backend replies arrive on other threads, so any check that depends on one goes
 * through await or awaitRequest, which idle the main looper between polls. Tests that change
 * OpenKey or UserInfo on the shared FusionSDK instance set them back afterwards, so later tests
 * see the configured values.
 */
package com.jh.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bravitor.ttdg.AppSupport;
import com.jh.game.backend.FusionBackend;
import com.jh.game.sdk.data.JHUserInfo;
import com.jh.game.sdk.data.PayParams;
import com.jh.game.sdk.data.UserExtraObject;
import com.jh.game.sdk.fusion.SDK;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.solberen.android.BenjieUnityPlayerActivity;

import java.security.MessageDigest;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FusionLayerTest extends AppSupport {

    @Test
    public void splashWithPermissionsGoesToMainActivityOnce() throws Exception {
        // launch(true) grants both permissions and returns only after the device-active request
        // has reached the backend, so init has already run here.
        ActivityController<? extends Activity> splash = launch(true);
        assertEquals(JHSplashActivity.class, splash.get().getClass());
        assertEquals("[Init]", game.toString());
        assertTrue(splash.get().isFinishing());
        assertTrue(follow().get() instanceof BenjieUnityPlayerActivity);
        // The flag must be false both in memory and in the stored preferences; the default of true
        // passed to getBoolean makes the second check fail if the key was never written.
        assertFalse(SDK.Get().isOpen);
        assertFalse(app.getSharedPreferences("jh_game_sdk", Context.MODE_PRIVATE).getBoolean("isOpen", true));
        // Pausing and resuming the splash must not ask for the main activity again; follow
        // returning null shows that no further start was queued.
        splash.pause().resume();
        assertNull(follow());
    }

    @Test
    public void splashAsksForPermissionsAndMovesOnOnlyWhenGranted() throws Exception {
        // Without granted permissions the splash asks for them with request code 1, phone state
        // first, and game stays empty because init has not run yet.
        ActivityController<? extends Activity> splash = launch(false);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(splash.get()).getLastRequestedPermission().requestCode);
        assertTrue(game.isEmpty());

        // Denying both still runs init once. The splash then asks again, this time for the
        // phone-state permission alone, and starts no activity.
        answerPermissions(splash.get(), PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertEquals("[Init]", game.toString());
        String[] again = shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions;
        assertEquals(1, again.length);
        assertEquals(Manifest.permission.READ_PHONE_STATE, again[0]);
        assertNull(follow());

        // One result for the one permission asked the second time; granting it runs init again and
        // only then moves on to the main activity.
        answerPermissions(splash.get(), PackageManager.PERMISSION_GRANTED);
        assertEquals("[Init, Init]", game.toString());
        assertTrue(follow().get() instanceof BenjieUnityPlayerActivity);
        assertFalse(SDK.Get().isOpen);
    }

    @Test
    public void initReportsDeviceAndSetsUpQuick() throws Exception {
        launch(true);
        // The SDK host must be the JH_HOST address from the manifest, which is also where
        // AppSupport started the backend.
        assertEquals("http://127.0.0.1:18480/", SdkConfig.HOST);
        FusionBackend.Request config = awaitRequest(SdkConfig.ACTIONG_CONFIG);
        assertEquals(SdkConfig.JHAppId, config.fields.get("appId"));
        assertEquals(SdkConfig.JHProductNo, config.fields.get("productNo"));
        // Formats each MD5 byte with %02x into two lowercase hex digits, giving a 32-character
        // digest that the config request's sign field must equal.
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest("appId=10001&productNo=ttdgttdg-open-key".getBytes("UTF-8"))) {
            sign.append(String.format("%02x", b));
        }
        assertEquals(sign.toString(), config.fields.get("sign"));
        assertEquals("ttdg", last(SdkConfig.ACTIONG_DEVICE_ACTIVE).fields.get("gameName"));
        assertTrue(logs("QuickSDK").contains("init ttdg-quick-code landscape=true"));
        // Exactly two requests at init, device-active and config; any extra call during launch
        // would fail here.
        assertEquals(2, backend.requests().size());
    }

    @Test
    public void loginReportsTheQuickAccountAndKeepsItsUid() throws Exception {
        launch(true);
        FusionSDK.getInstance().Login();
        FusionBackend.Request report = awaitRequest(SdkConfig.ACTIONG_REPORTLOGIN);
        assertEquals("QUICK", report.fields.get("simpleCode"));
        // The login callback follows the backend's reply, so the test waits until game holds Init
        // and one Login.
        await(() -> game.size() == 2);
        String uid = FusionSDK.getInstance().Uid;
        assertTrue(game.get(1).startsWith("Login " + uid + " "));

        // A second login with the same Quick account sends the same openUserId, and the backend
        // maps it to the same uid, so the Login line starts alike.
        FusionSDK.getInstance().Login();
        await(() -> game.size() == 3);
        assertTrue(game.get(2).startsWith("Login " + uid + " "));
        assertEquals(report.fields.get("openUserId"), last(SdkConfig.ACTIONG_REPORTLOGIN).fields.get("openUserId"));
    }

    @Test
    public void loginCancelOrRefusedReportTheFailure() throws Exception {
        launch(true);
        // Both notifier calls reach the game before the assertion runs. Each becomes LoginFail
        // with code 1: cancel with a fixed message, failure with Quick's message, while Quick's
        // own code "-2" is not passed on.
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        QuickSDK.getInstance().getLoginNotifier().onFailed("-2", "network down");
        assertEquals("[Init, LoginFail 1 登录取消, LoginFail 1 network down]", game.toString());

        // A wrong OpenKey makes the backend's sign check fail with code 1 and "sign error", which
        // login hands to the game; the finally block puts the key back even when await times out.
        FusionSDK.getInstance().OpenKey = "wrong";
        try {
            FusionSDK.getInstance().Login();
            await(() -> game.size() == 4);
        } finally {
            FusionSDK.getInstance().OpenKey = SdkConfig.JHOpenKey;
        }
        assertEquals("LoginFail 1 sign error", game.get(3));
    }

    @Test
    public void floatMenuSwitchLogsOutAndNextLoginReportsTheNewAccount() throws Exception {
        launch(true);
        FusionSDK.getInstance().Login();
        String first = awaitRequest(SdkConfig.ACTIONG_REPORTLOGIN).fields.get("openUserId");
        await(() -> game.size() == 2);

        // Switching account from the float menu reports Logout to the game at once, as the third
        // entry.
        User.getInstance().switchAccount(SDK.Get().activity);
        assertEquals("Logout", game.get(2));
        FusionSDK.getInstance().Login();
        await(() -> game.size() == 4);
        // The new account must send another openUserId. Comparing the first 12 characters compares
        // "Login " plus the six-digit uid, e.g. "Login 100001" against "Login 100002", because the
        // backend numbers each new openUserId from 100001.
        assertFalse(first.equals(last(SdkConfig.ACTIONG_REPORTLOGIN).fields.get("openUserId")));
        assertFalse(game.get(1).substring(0, 12).equals(game.get(3).substring(0, 12)));
    }

    @Test
    public void logoutAndExitReachTheGame() throws Exception {
        launch(true);
        FusionSDK.getInstance().Logout();
        FusionSDK.getInstance().Exit();
        // Exit shows a dialog, and the Exit callback comes only after its positive button is
        // clicked and the main looper is idled; Logout is already in game by then.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("退出", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Init, Logout, Exit true]", game.toString());
    }

    @Test
    public void submitUserInfoReportsRoleToBackendAndQuick() throws Exception {
        launch(true);
        FusionSDK.getInstance().SubmitUserInfo("createRole", role());
        FusionBackend.Request report = awaitRequest(SdkConfig.ACTIONG_GAME_INFO);
        assertEquals("r9", report.fields.get("roleId"));
        assertEquals("createRole", report.fields.get("eventType"));
        // The create flag is true for a createRole event, and the role fields from role() appear
        // in order in the logged map.
        assertTrue(roleInfos().get(0).startsWith("setGameRoleInfo create=true {serverID=7, serverName=S7, gameRoleName=Hero, gameRoleID=r9"));
        // Any event type other than createRole gives create=false.
        FusionSDK.getInstance().SubmitUserInfo("anything", role());
        assertTrue(roleInfos().get(1).startsWith("setGameRoleInfo create=false"));
    }

    @Test
    public void submitExtraDataPassesOnlyRoleEventsToQuick() throws Exception {
        launch(true);
        FusionSDK sdk = FusionSDK.getInstance();
        // UserInfo and roleName are set directly, so SubmitExtraData runs without going through
        // SubmitUserInfo.
        sdk.UserInfo = new UserExtraObject();
        sdk.UserInfo.zoneid = 7;
        sdk.UserInfo.roleid = "r9";
        sdk.roleName = "Hero";
        String[] types = {"createRole", "exitServer", "levelUp"};
        for (int i = 0; i < types.length; i++) {
            sdk.UserInfo.type = types[i];
            // Waits until the number of JH-Fusion reply lines for the game-info action equals i +
            // 1, so each backend round trip ends before the next submit; replies is copied into an
            // effectively final local so that the lambda can use it.
            sdk.SubmitExtraData();
            int replies = i + 1;
            await(() -> logs("JH-Fusion").stream().filter(line -> line.startsWith(SdkConfig.ACTIONG_GAME_INFO + " -> ")).count() == replies);
        }
        // Only two of the three submits reach Quick: the first with create=true, the other with
        // create=false.
        assertEquals(2, roleInfos().size());
        assertEquals("Hero", last(SdkConfig.ACTIONG_GAME_INFO).fields.get("roleName"));
        assertTrue(roleInfos().get(0).startsWith("setGameRoleInfo create=true"));
        assertTrue(roleInfos().get(1).startsWith("setGameRoleInfo create=false"));
        // Clears UserInfo again so later tests on the same instance start without it; this runs
        // only if every assertion above passed.
        sdk.UserInfo = null;
    }

    @Test
    public void payOrdersFromBackendThenPaysWithQuick() throws Exception {
        launch(true);
        FusionSDK.getInstance().SubmitUserInfo("enterServer", role());
        FusionSDK.getInstance().Pay(order("元宝", 600));
        // The order request carries the game's cp order id and the price in fen as the string
        // "600".
        FusionBackend.Request order = awaitRequest(SdkConfig.ACTIONG_GETORDER);
        assertEquals("cp1", order.fields.get("cpOrderId"));
        assertEquals("600", order.fields.get("price"));
        await(() -> game.size() == 2);
        String payLog = logs("QuickSDK").get(logs("QuickSDK").size() - 1);
        // Takes the fusion order number out of Quick's pay log with a regex; it has the backend's
        // form, "JH" followed by digits.
        String orderNo = payLog.replaceAll(".*cpOrderID=(JH\\d+).*", "$1");
        // 600 fen becomes amount 6.0, and for this product count 60; the 3000-fen card below
        // becomes amount 30.0 with count 1.
        assertTrue(payLog, payLog.contains("goodsName=元宝, count=60, amount=6.0"));
        // After Quick's pay call the game gets code 1 with the cp order, the fusion order number
        // and the final message.
        assertEquals("Pay 1 cp1 " + orderNo + " 未支付", game.get(1));

        FusionSDK.getInstance().Pay(order("月卡", 3000));
        await(() -> game.size() == 3);
        assertTrue(logs("QuickSDK").get(logs("QuickSDK").size() - 1).contains("goodsName=月卡, count=1, amount=30.0"));

        // With a wrong key the order request is refused by the backend's sign check, so the game
        // gets Pay 1 for cp1 ending in the order-failure message instead of a Quick payment.
        FusionSDK.getInstance().OpenKey = "wrong";
        try {
            FusionSDK.getInstance().Pay(order("元宝", 600));
            await(() -> game.size() == 4);
        } finally {
            FusionSDK.getInstance().OpenKey = SdkConfig.JHOpenKey;
        }
        assertTrue(game.get(3), game.get(3).startsWith("Pay 1 cp1 ") && game.get(3).endsWith(" 融合下单失败"));
    }

    @Test
    public void lifecycleReachesQuick() throws Exception {
        ActivityController<? extends Activity> splash = launch(false);
        // Runs the splash through a full lifecycle, new intent included; every step must be passed
        // on to Quick and show up in its log.
        splash.pause().stop().restart().start().resume().newIntent(new Intent("x")).pause().stop().destroy();
        List<String> quick = logs("QuickSDK");
        assertTrue(quick.toString(), quick.containsAll(List.of("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy")));
        // onNewIntent is checked inside the joined text because its log line carries more than the
        // bare method name.
        assertTrue(quick.toString().contains("onNewIntent"));
    }

    @Test
    public void stateIsReportedWithUidAndAppId() throws Exception {
        launch(true);
        FusionSDK.getInstance().Login();
        await(() -> game.size() == 2);
        // Reports state 2 after a login, so the request must carry the uid that login set and the
        // configured app id.
        JHApi.State(app, 2);
        FusionBackend.Request state = awaitRequest(SdkConfig.ACTIONG_STATE);
        assertEquals("2", state.fields.get("state"));
        assertEquals(FusionSDK.getInstance().Uid, state.fields.get("uid"));
        assertEquals(SdkConfig.JHAppId, state.fields.get("appId"));
    }

    /**
     * logs builds a new list on each call, so removeIf leaves ShadowLog untouched; what remains
     * are Quick's role reports in the order they were made.
     */
    private static List<String> roleInfos() {
        List<String> infos = logs("QuickSDK");
        infos.removeIf(line -> !line.startsWith("setGameRoleInfo"));
        return infos;
    }

    private static JHUserInfo role() {
        // Zone 7 "S7" and role "r9" "Hero" are the values the role-report assertions expect to
        // find in the backend fields and Quick's map.
        JHUserInfo info = new JHUserInfo();
        info.setZoneId(7);
        info.setZoneName("S7");
        info.setRoleId("r9");
        info.setRoleName("Hero");
        info.setRoleLevel(12);
        return info;
    }

    private static PayParams order(String productName, int price) {
        // Every order uses cp order id "cp1" and product "p1"; only the name and the price in fen
        // change between calls.
        PayParams p = new PayParams();
        p.setOrderID("cp1");
        p.setProductId("p1");
        p.setProductName(productName);
        p.setPrice(price);
        return p;
    }
}
