/*
 * Application class that runs the first-install event logic before the base U8Application startup,
 * with the proxy listener callbacks left empty.
 */
package com.solberen.android.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.u8.sdk.IApplicationListener;
import com.u8.sdk.U8Application;

public class BravitorApplication extends U8Application implements IApplicationListener{

    @Override
    public void onProxyAttachBaseContext(Application application, Context context) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onCreate() {
        // Any exception from BenzEvent.init is caught and logged, so a failure there does not stop
        // super.onCreate from running.
        try {
            BenzEvent.init(getApplicationContext());
        } catch (Exception e) {
            Log.e("BenzEvent", "logPayment :", e);
        }
        super.onCreate();
    }
}
