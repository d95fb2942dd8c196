/*
 * Configures the AppsFlyer library through calls on com.appsflyer.u2071u2ce.ˉᵢ(). It passes false,
 * then the China-IMEI flag, then on API 19 and up an IMEI or null, and finally the application and
 * APPS_FLYER_DEV_KEY.
 */
package com.telbenex.base.util;

import android.app.Application;
import android.os.Build;
import com.telbenex.launcher.cmbase.utils.AppEnvUtils;

public class AppsFlyerHelper {

    public static final String APPS_FLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * Configures and starts AppsFlyer.
     */
    public static void initAppsFlyer(Application application, boolean enableAdvertiseChinaImei) {
        com.appsflyer.u2071u2ce.ˉᵢ().ˊـ(false);
        com.appsflyer.u2071u2ce.ˉᵢ().ᵎˋ(enableAdvertiseChinaImei);
        if (Build.VERSION.SDK_INT >= 19) {
            // The IMEI is read through AppEnvUtils only when the flag is true; otherwise null is
            // passed.
            com.appsflyer.u2071u2ce.ˉᵢ().ʿ(enableAdvertiseChinaImei ?
                    AppEnvUtils.getImei(application) : null);
        }
        com.appsflyer.u2071u2ce.ˉᵢ().ˉᵢ(application, APPS_FLYER_DEV_KEY);
    }
}
