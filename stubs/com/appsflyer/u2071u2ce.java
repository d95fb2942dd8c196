/*
 * Stand-in for the AppsFlyer attribution SDK, under the names the code calls. Attribution is an
 * outside service that is not rebuilt: the stand-in keeps the settings and starts nothing.
 */
package com.appsflyer;

import android.app.Application;

/**
 * The attribution client.
 */
public class u2071u2ce {
    private static final u2071u2ce instance = new u2071u2ce();

    private boolean debugLog;
    private boolean collectImei;
    private String imei;

    /** The one client. */
    public static u2071u2ce ˉᵢ() {
        return instance;
    }

    /** Debug logging. */
    public void ˊـ(boolean debugLog) {
        this.debugLog = debugLog;
    }

    /** Whether the IMEI is collected. */
    public void ᵎˋ(boolean collectImei) {
        this.collectImei = collectImei;
    }

    /** The IMEI to report. */
    public void ʿ(String imei) {
        this.imei = imei;
    }

    /** Starts tracking the app with the developer key. */
    public void ˉᵢ(Application application, String devKey) {
    }
}
