/*
 * Stand-in for the Play Store's install referrer service, a host that can't be had. The store
 * records the referrer an app was installed with; this service answers it to the app, through the
 * first commit's IGetInstallReferrerService binder.
 */
package com.google.android.finsky.externalreferrer;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.installreferrer.api.IGetInstallReferrerService;

/**
 * The store's referrer service.
 */
public class GetInstallReferrerService extends Service {

    private static Bundle installed = new Bundle();

    /** The store records an install: its referrer and when the link was clicked and the install began. */
    public static void recordInstall(String referrer, long clickSeconds, long installSeconds) {
        installed = new Bundle();
        installed.putString("install_referrer", referrer);
        installed.putLong("referrer_click_timestamp_seconds", clickSeconds);
        installed.putLong("install_begin_timestamp_seconds", installSeconds);
        installed.putBoolean("google_play_instant", false);
    }

    private final IGetInstallReferrerService.Stub binder = new IGetInstallReferrerService.Stub() {
        @Override
        public Bundle getInstallReferrer(Bundle request) {
            return installed;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
