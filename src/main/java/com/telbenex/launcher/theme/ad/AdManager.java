/*
 * Keeps the latest native ad delivered by a Google Mobile Ads AdLoader and logs its load, failure
 * and click events through AdEventTracker under channel "4". load builds a loader whose two
 * native-ad callbacks each store the delivered ad in loadedAd. getLoadedAd hands the ad out and
 * clear drops it.
 */
package com.telbenex.launcher.theme.ad;

import android.content.Context;
import android.support.annotation.u2cbu1d54;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

public enum AdManager {
    INSTANCE;

    /**
     * Holds whichever callback type delivered last; a later load overwrites it.
     */
    private com.google.android.gms.ads.lanbelio.u2c9u1d62 loadedAd;

    public com.google.android.gms.ads.lanbelio.u2c9u1d62 getLoadedAd() {
        return loadedAd != null ? loadedAd : null;
    }

    public void load(@u2cbu1d54 Context context, @u2cbu1d54 String placementId) {
        AdLoader adLoader = new AdLoader.Builder(context, placementId).ˉᵢ(new com.google.android.gms.ads.lanbelio.uff9eu2cf.u2c9u1d62() {
            @Override
            public void ˉᵢ(com.google.android.gms.ads.lanbelio.uff9eu2cf nativeAd) {
                loadedAd = nativeAd;
                AdEventTracker.logReturnAd("4","1","");
            }
        })
                .ˉᵢ(new com.google.android.gms.ads.lanbelio.u2beu2d1.u2c9u1d62() {
                    @Override
                    public void ˉᵢ(com.google.android.gms.ads.lanbelio.u2beu2d1 nativeAd) {
                        loadedAd = nativeAd;
                        AdEventTracker.logReturnAd("4","1","");
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        // The time is empty because no load start time is kept here.
                        AdEventTracker.logReturnAd("4","2","");
                    }

                    @Override
                    public void ˉᵢ() {
                        // Logs a click with place "4" and class "5".
                        AdEventTracker.logClickAd("4","5");
                    }
                })
                .ˉᵢ(new com.google.android.gms.ads.lanbelio.lanbelio.u2c9u1d62().ˉᵢ()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
        // Logged right after the request is issued; results arrive later through the callbacks.
        AdEventTracker.logLoadAd("4");
    }

    /**
     * getLoadedAd returns null after this until another ad is delivered.
     */
    public void clear() {
        this.loadedAd = null;
    }
}
