// Stand-in for the U8 channel SDK (sign-in and billing): the application proxy hooks.
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyAttachBaseContext(Application application, Context context);

    void onProxyConfigurationChanged(Configuration configuration);

    void onProxyCreate();
}
