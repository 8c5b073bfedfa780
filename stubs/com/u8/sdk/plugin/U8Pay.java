// Stand-in for the U8 channel SDK's pay plug-in (billing). The channel id comes from the app's
// manifest meta-data "U8_CHANNEL". Billing is not rebuilt: every pay answers unpaid ("fail").
package com.u8.sdk.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.u8.sdk.PayParams;
import com.u8.sdk.PayResult;
import com.u8.sdk.U8SDK;

public class U8Pay {
    private static final U8Pay instance = new U8Pay();

    public static U8Pay getInstance() {
        return instance;
    }

    public String getChannelInfo() {
        Context context = U8SDK.getInstance().getApplication();
        try {
            return String.valueOf(context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.get("U8_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void pay(PayParams params) {
        Log.i("U8SDK", "pay " + params);
        U8SDK.getInstance().getSDKListener().onPayResult(new PayResult("fail", params.getOrderID()));
    }
}
