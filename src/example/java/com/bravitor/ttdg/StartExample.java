/*
 * Drives the app end to end under Robolectric. It launches the launcher activity, grants the two
 * permissions it asks for and follows it to the main activity. It then calls the platform SDK the
 * way Unity's scripts would and the fusion SDK the way the game would. After each group of calls,
 * step pumps the main looper for about a second so replies posted from request threads get
 * delivered, then prints only the Unity messages, game callbacks and U8SDK log lines that are new
 * since the previous step. It ends by printing whether the main activity is finishing and each
 * request the backend recorded.
 */
package com.bravitor.ttdg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jh.game.sdk.FusionSDK;
import com.jh.game.sdk.SdkConfig;
import com.jh.game.sdk.data.JHUserInfo;
import com.jh.game.sdk.data.PayParams;
import com.solberen.android.sdk.UnityPlatformDelegate;
import com.solberen.android.sdk.UnityPlatformSDK;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: Android (Robolectric) hosts the app; this example plays the user, Unity's scripts and
 * the game, and prints each message Unity receives and each fusion callback the game gets.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends AppSupport {
    /**
     * Counts already printed, one per list; step uses them as the start of each sublist, so an
     * entry is printed at most once.
     */
    private int unitySeen;
    private int gameSeen;
    private int u8Seen;

    private void step(String what) throws InterruptedException {
        // Pumps repeatedly instead of idling once, because request threads post their replies to
        // the main looper at some later moment; idling every 20 ms for 1000 ms gives roughly 50
        // chances to run them.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + what);
        for (String message : unity().subList(unitySeen, unity().size())) {
            System.out.println("   Unity <- " + message);
        }
        for (String callback : game.subList(gameSeen, game.size())) {
            System.out.println("   game  <- " + callback);
        }
        // Only lines beginning with pay or submitExtraData are printed, but u8Seen still moves
        // past every line, so filtered lines are never looked at again.
        List<String> u8 = logs("U8SDK");
        for (String line : u8.subList(u8Seen, u8.size())) {
            if (line.startsWith("pay") || line.startsWith("submitExtraData")) {
                System.out.println("   U8    <- " + line);
            }
        }
        unitySeen = unity().size();
        gameSeen = game.size();
        u8Seen = u8.size();
    }

    private static void clickLatestDialog() {
        // Takes the most recently shown dialog and taps its positive button, so a dialog with that
        // button must have been shown first or the call fails.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void run() throws Exception {
        // The permission list is read before answerPermissions, while that request is still the
        // last one the splash made.
        Activity splash = launch(false).get();
        System.out.println("launcher: " + splash.getClass().getName() + ", fusion backend stand-in on " + SdkConfig.HOST
                + ", asked for " + String.join(", ", shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        answerPermissions(splash, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        Activity main = follow().get();
        System.out.println("com.xjh.game.main -> " + main.getClass().getName());
        step("main activity started");

        UnityPlatformSDK sdk = UnityPlatformDelegate.getSDK();
        FusionSDK fusion = FusionSDK.getInstance();
        sdk.initSDK(3);
        sdk.login();
        step("Unity: initSDK(3), login()");
        fusion.Login();
        step("game: Login()");
        sdk.stat(20001, "{\"serverId\":\"7\",\"serverName\":\"S7\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":12,"
                + "\"vipLevel\":\"3\",\"battlePower\":\"900\",\"balanceNum\":\"50\",\"societyId\":\"g1\",\"societyName\":\"Guild\"}");
        sdk.uniPay("{\"price\":6.0,\"itemId\":\"gem60\",\"itemName\":\"60 gems\",\"orderNo\":\"cp1\",\"roleId\":\"r1\","
                + "\"roleLevel\":\"12\",\"roleName\":\"Hero\",\"serverId\":7,\"serverName\":\"S7\",\"vipLevel\":\"3\","
                + "\"battlePower\":\"900\",\"balanceNum\":\"50\",\"societyId\":\"g1\",\"societyName\":\"Guild\"}");
        sdk.invokeSDKMethod(55555, "");
        sdk.invokeSDKMethod(40022, "");
        sdk.U3dSetLog(true, true);
        step("Unity: stat(20001), uniPay(6.0), invokeSDKMethod(55555), invokeSDKMethod(40022), U3dSetLog");
        sdk.DialogExit(1);
        step("Unity: DialogExit(1)");
        // Only DialogExit(0) is followed by a tap on the latest dialog's positive button;
        // DialogExit(1) above gets no tap.
        sdk.DialogExit(0);
        clickLatestDialog();
        step("Unity: DialogExit(0), the user taps 是");

        JHUserInfo role = new JHUserInfo();
        role.setZoneId(7);
        role.setZoneName("S7");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel(12);
        fusion.SubmitUserInfo("enterServer", role);
        // The price is in fen: 600 fen is 6 yuan, the same amount as the 6.0 in the uniPay call
        // above.
        PayParams order = new PayParams();
        order.setOrderID("cp2");
        order.setProductId("yb60");
        order.setProductName("元宝");
        order.setPrice(600);
        fusion.Pay(order);
        step("game: SubmitUserInfo(enterServer), Pay(元宝, 600 fen)");
        fusion.Exit();
        clickLatestDialog();
        step("game: Exit(), the user taps 确定");

        // confirmExit(0) is the last platform call, and isFinishing then shows whether the exit
        // calls ended the main activity.
        sdk.confirmExit(0);
        step("Unity: confirmExit(0)");
        System.out.println("main activity finishing: " + main.isFinishing());
        System.out.println("the fusion backend received:");
        for (Object request : backend.requests()) {
            System.out.println("   " + request);
        }
    }
}
