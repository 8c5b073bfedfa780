package com.jh.game.sdk;

import android.content.Context;

import java.util.HashMap;

/**
 * Reports from the game to the fusion backend.
 */
public class JHApi {

    /**
     * Reports the game's state (1 or 2) with the app id and the logged-in uid.
     */
    public static void State(Context context, int state) {
        FusionSDK sdk = FusionSDK.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", sdk.Uid);
        params.put("appId", sdk.AppId);
        params.put("state", state + "");
        sdk.GetExtraData(params, SdkConfig.ACTIONG_STATE);
    }
}
