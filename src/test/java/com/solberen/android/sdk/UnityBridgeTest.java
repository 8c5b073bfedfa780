/*
 * Tests the Unity-facing platform layer once startApp has reached BenjieUnityPlayerActivity. Tests
 * call BravitorPlatformSDK through UnityPlatformDelegate, or feed results straight into the
 * listener registered with U8SDK, and then check what Unity received (the Unity log tag), what was
 * handed to U8SDK, and the BenzEvent and JHAnalysis logs. The numeric stat and invokeSDKMethod
 * codes act as Unity's commands, and ROLE is the role most of them send. submitted() keeps only U8
 * submitExtraData lines, so an index into it counts role reports in the order they were made.
 */
package com.solberen.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.bravitor.ttdg.AppSupport;
import com.jh.game.sdk.FusionSDK;
import com.jh.game.sdk.SdkConfig;
import com.solberen.android.BenjieUnityPlayerActivity;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.InitResult;
import com.u8.sdk.U8SDK;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest extends AppSupport {
    /**
     * Role with every field filled; statReportsRoleOnlyInsideAServer shows that a role without
     * serverId or without roleId is not submitted.
     */
    private static final String ROLE = "{\"serverId\":\"7\",\"serverName\":\"S7\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
            + "\"roleLevel\":12,\"vipLevel\":\"3\",\"battlePower\":\"900\",\"balanceNum\":\"50\",\"societyId\":\"g1\",\"societyName\":\"Guild\"}";

    private BenjieUnityPlayerActivity main;

    /**
     * The delegate's SDK is expected to be BravitorPlatformSDK, which
     * platformStartShowsSplashAndTellsUnityTheChannel asserts before relying on the cast.
     */
    private BravitorPlatformSDK sdk() {
        return (BravitorPlatformSDK) UnityPlatformDelegate.getSDK();
    }

    /**
     * Calling this listener directly stands in for results that U8 would deliver.
     */
    private static IU8SDKListener u8() {
        return U8SDK.getInstance().getSDKListener();
    }

    private static List<String> submitted() {
        List<String> roles = logs("U8SDK");
        roles.removeIf(line -> !line.startsWith("submitExtraData"));
        return roles;
    }

    @Test
    public void firstInstallIsReportedOnce() {
        // No activity is started here: firstInstall was already logged once when the application
        // came up, a second init must not log it again, and afterwards isFirstInstall is false.
        assertEquals(1, Collections.frequency(logs("BenzEvent"), "firstInstall"));
        BenzEvent.init(app);
        assertEquals(1, Collections.frequency(logs("BenzEvent"), "firstInstall"));
        assertFalse(BenzEvent.isFirstInstall(app));
    }

    @Test
    public void platformStartShowsSplashAndTellsUnityTheChannel() throws Exception {
        main = startApp();
        assertEquals(BravitorPlatformSDK.class, sdk().getClass());
        // The splash is the first child of the Unity player and must have a background set.
        ImageView splash = (ImageView) main.getUnityPlayer().getChildAt(0);
        assertNotNull(splash.getBackground());
        assertTrue(logs("JHAnalysis").contains("HEALTH_NOTICE"));
        // At this point Unity has exactly one message: init finished, with the channel name.
        assertEquals("[BenjieObject.kSDKInitFinishNotification {\"channel\":\"bravitor_quick\"}]", unity().toString());

        // another init code inits again; an extension that is no JSON tells Unity nothing
        u8().onInitResult(new InitResult("{\"initCode\":0}"));
        assertEquals(2, unity().size());
        assertTrue(logs("BenzEvent").contains("initSDKFail"));
        u8().onInitResult(new InitResult("{bad"));
        assertEquals(2, unity().size());

        // After method 55555 the Unity player has no children, so the splash view has been
        // removed.
        sdk().invokeSDKMethod(55555, "");
        assertEquals(0, main.getUnityPlayer().getChildCount());
    }

    @Test
    public void loginAnswersTheAccountWithTheInitType() throws Exception {
        main = startApp();
        // initSDK(3) sets the account type that the login notification reports as "3".
        sdk().initSDK(3);
        sdk().login();
        shadowOf(Looper.getMainLooper()).idle();
        // Entry 1 follows the init notification; the prefix is cut off so that the rest parses as
        // JSON.
        JSONObject login = new JSONObject(unity().get(1).substring("BenjieObject.kLoginNotification ".length()));
        assertEquals("3", login.getString("accountType"));
        assertEquals(login.getString("userId"), login.getString("userName"));
        assertTrue(sdk().isLogined());

        // Each bad result (not JSON, missing key, empty uid) must send a login notification with
        // nothing after the prefix and clear isLogined, which is set back to true each round so
        // that every case is checked; bad doubles as the assertion message.
        for (String bad : new String[]{"fail", "not json", "{\"uid\":\"u1\"}", "{\"uid\":\"\",\"key\":\"k\"}"}) {
            sdk().isLogined = true;
            u8().onLoginResult(bad);
            assertEquals(bad, "BenjieObject.kLoginNotification ", unity().get(unity().size() - 1));
            assertFalse(sdk().isLogined());
        }
    }

    @Test
    public void logoutInAServerReportsExitServer() throws Exception {
        main = startApp();
        // Stat 20001 with ROLE enters a server and submits enterServer first, so logout's
        // exitServer is the second submission.
        sdk().stat(20001, ROLE);
        assertTrue(sdk().IsSDKSupportLogout());
        sdk().logout();
        assertEquals("BenjieObject.kLoginNotification ", unity().get(unity().size() - 1));
        assertTrue(submitted().get(1).contains("\"type\":\"exitServer\""));
        assertFalse(sdk().isLogined());
    }

    @Test
    public void statReportsRoleOnlyInsideAServer() throws Exception {
        main = startApp();
        // Before any server is entered, stat 20003 submits nothing.
        sdk().stat(20003, ROLE);
        assertTrue(submitted().isEmpty());
        sdk().stat(20001, "{\"serverName\":\"S7\",\"roleId\":\"r1\"}");
        sdk().stat(20001, "{\"serverId\":\"7\",\"serverName\":\"S7\"}");
        assertTrue(submitted().isEmpty());

        // Entering a server maps Unity's fields onto U8's: serverId to zoneid, roleName to
        // rolename, roleLevel 12 to the string "12", societyName to partyname.
        sdk().stat(20001, ROLE);
        JSONObject role = new JSONObject(submitted().get(0).substring("submitExtraData ".length()));
        assertEquals("enterServer", role.getString("type"));
        assertEquals("7", role.getString("zoneid"));
        assertEquals("Hero", role.getString("rolename"));
        assertEquals("12", role.getString("rolelevel"));
        assertEquals("Guild", role.getString("partyname"));
        // Inside a server, 20003 submits levelUp and 20002 submits createRole; levelUp is also
        // logged as an event.
        sdk().stat(20003, ROLE);
        sdk().stat(20002, ROLE);
        assertTrue(submitted().get(1).contains("\"type\":\"levelUp\""));
        assertTrue(submitted().get(2).contains("\"type\":\"createRole\""));
        assertTrue(logs("BenzEvent").contains("levelUp"));

        // After method 20005, stat 20003 is ignored again as before 20001, so the count stays at
        // 3.
        sdk().invokeSDKMethod(20005, "");
        sdk().stat(20003, ROLE);
        assertEquals(3, submitted().size());
    }

    @Test
    public void uniPayOrdersInFenAndPayConfirmIsReported() throws Exception {
        main = startApp();
        String order = "{\"price\":6.0,\"itemId\":\"gem60\",\"itemName\":\"60 gems\",\"orderNo\":\"cp1\",\"roleId\":\"r1\","
                + "\"roleLevel\":\"12\",\"roleName\":\"Hero\",\"serverId\":7,\"serverName\":\"S7\",\"vipLevel\":\"3\","
                + "\"battlePower\":\"900\",\"balanceNum\":\"50\",\"societyId\":\"g1\",\"societyName\":\"Guild\"}";
        // Without societyName the order is dropped before any U8 pay call.
        sdk().uniPay(order.replace(",\"societyName\":\"Guild\"", ""));
        assertFalse(logs("U8SDK").toString().contains("pay "));

        sdk().uniPay(order);
        // Price 6.0 in yuan goes to U8 as 600 fen, while the BenzEvent placeOrder line keeps
        // amount 6.0 and zoneId=1 even though serverId is 7.
        assertTrue(logs("U8SDK").contains("pay productId=gem60 orderID=cp1 price=600 productName=60 gems"));
        assertTrue(logs("BenzEvent").toString().contains("placeOrder type=60 gems billNo=gem60 zoneId=1 amount=6.0"));
        assertTrue(logs("BJPlatformSDK").contains("订购失败，订单号：cp1"));
        // 19.99 must become 1999 fen; 19.99 * 100 is 1998.9999999999998 as a double, so truncating
        // would give 1998 and fail.
        sdk().uniPay(order.replace("6.0", "19.99"));
        assertTrue(logs("U8SDK").contains("pay productId=gem60 orderID=cp1 price=1999 productName=60 gems"));

        // The paySuccess event takes the product id as both type and billNo, the order id as
        // userId, the amount in yuan and CNY as currency.
        sdk().payConfirm("cp1", "gem60", 6.0, "t");
        assertTrue(logs("BenzEvent").toString().contains("paySuccess type=gem60 billNo=gem60 zoneId=1 amount=6.0 currency=CNY userId=cp1"));
    }

    @Test
    public void invokeSDKMethodRestartsLogsFunnelAndReportsState() throws Exception {
        main = startApp();
        sdk().invokeSDKMethod(40001, "");
        sdk().invokeSDKMethod(40006, "");
        assertTrue(logs("BenzEvent").containsAll(List.of("unityStartUp", "createRoleSuccess")));
        assertTrue(logs("JHAnalysis").contains("GAME_ROLE_CREATED"));

        // No login happened, so Uid is set directly; method 40022 must then report state 1 with
        // that uid.
        FusionSDK.getInstance().Uid = "100777";
        sdk().invokeSDKMethod(40022, "");
        assertEquals("1", awaitRequest(SdkConfig.ACTIONG_STATE).fields.get("state"));
        assertEquals("100777", last(SdkConfig.ACTIONG_STATE).fields.get("uid"));

        // Method 30001 clears isLogined once the main looper runs, schedules an alarm and tells
        // Unity the game center is exiting.
        sdk().isLogined = true;
        sdk().invokeSDKMethod(30001, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sdk().isLogined);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals("BenjieObject.kNdGameCenterExit ", unity().get(unity().size() - 1));
    }

    @Test
    public void exitsReportAndAskAsUnitySays() throws Exception {
        main = startApp();
        sdk().stat(20001, ROLE);
        // confirmExit(0) submits exitServer for the entered server and finishes the main activity.
        sdk().confirmExit(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(submitted().get(1).contains("\"type\":\"exitServer\""));

        // DialogExit(1) answers Unity with cmd 10001 at once; DialogExit(0) shows a dialog, and
        // only its positive button sends the exit notification.
        sdk().DialogExit(1);
        assertEquals("BenjieObject.kResultNotification {\"cmd\":10001}", unity().get(unity().size() - 1));
        sdk().DialogExit(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BenjieObject.kNdGameCenterExit ", unity().get(unity().size() - 1));
    }

    @Test
    public void rateAppOpensTheMarketSearch() throws Exception {
        main = startApp();
        // Opens the market search for the given package name as an ACTION_VIEW intent.
        sdk().rateApp("com.bravitor.ttdg");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://search?q=pname:com.bravitor.ttdg", view.getDataString());
    }

    @Test
    public void resultCallbacksReachUnity() throws Exception {
        main = startApp();
        assertEquals("bravitor_quick", sdk().getThirdChannel());
        // Entry 1 follows the init notification and carries cmd 9000 with isDebugMode true from
        // the first argument.
        sdk().U3dSetLog(true, false);
        // VAL_OPEN reaches Unity as open 1 in the wait-layer notification.
        sdk().U3dSwitchWaitLayerCallback(UnityPlatformSDK.VAL_OPEN);
        JSONObject log = new JSONObject(unity().get(1).substring("BenjieObject.kResultNotification ".length()));
        assertEquals(9000, log.getInt("cmd"));
        assertTrue(log.getBoolean("isDebugMode"));
        assertEquals("BenjieObject.kSwitchWaitLayerNotification {\"open\":1}", unity().get(2));
    }

    @Test
    public void lifecycleReachesTheU8Sdk() throws Exception {
        launch(true);
        // Runs the main activity that follows the splash through a full lifecycle; every step must
        // be passed on to U8 and logged under its tag.
        follow().pause().stop().restart().start().resume().newIntent(new Intent("x")).pause().stop().destroy();
        List<String> u8 = logs("U8SDK");
        assertTrue(u8.toString(), u8.containsAll(List.of("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy")));
        assertTrue(u8.toString().contains("onNewIntent"));
    }
}
