// Stand-in for the U8 channel SDK's user plug-in (sign-in). Plain behaviour: login answers this
// install's account id with a new session key; logout answers onLogout; "logout" and "exit" are
// supported; exit ends the activity; submitted role data is written to the log.
package com.u8.sdk.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class U8User {
    private static final String TAG = "U8SDK";
    private static final U8User instance = new U8User();

    public static U8User getInstance() {
        return instance;
    }

    public void login() {
        SharedPreferences prefs = U8SDK.getInstance().getApplication().getSharedPreferences("u8sdk", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString("uid", uid).apply();
        }
        JSONObject result = new JSONObject();
        try {
            result.put("uid", uid);
            result.put("key", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        U8SDK.getInstance().getSDKListener().onLoginResult(result.toString());
    }

    public void logout() {
        U8SDK.getInstance().getSDKListener().onLogout();
    }

    public boolean isSupport(String method) {
        return "logout".equals(method) || "exit".equals(method);
    }

    public void exit() {
        Log.i(TAG, "exit");
        U8SDK.getInstance().getContext().finish();
    }

    public void submitExtraData(UserExtraData data) {
        Log.i(TAG, "submitExtraData " + data.getServerName());
    }
}
