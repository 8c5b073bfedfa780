// Stand-in for QuickSDK (sign-in and billing): login answers this install's account, logout
// succeeds, role info is written to the log. switchAccount plays the float menu's account
// switch: a new account becomes this install's account and SwitchAccountNotifier gets it.
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("quicksdk", Context.MODE_PRIVATE);
    }

    private static UserInfo newAccount(Activity activity) {
        String uid = "q" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        prefs(activity).edit().putString("uid", uid).apply();
        return new UserInfo(uid, "player_" + uid);
    }

    public void login(Activity activity) {
        String uid = prefs(activity).getString("uid", null);
        UserInfo account = uid == null ? newAccount(activity) : new UserInfo(uid, "player_" + uid);
        QuickSDK.getInstance().getLoginNotifier().onSuccess(account);
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void switchAccount(Activity activity) {
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(newAccount(activity));
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        Log.i(Sdk.TAG, "setGameRoleInfo create=" + isCreate + " " + roleInfo);
    }
}
