/*
 * Stand-in for the Facebook ad SDK's interstitial ad, under the names the code calls: it loads
 * later on the main thread, then shows a placeholder dialog.
 */
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A full-screen ad of a placement.
 */
public class ufe76u2c8 extends PlacementAd {
    private AlertDialog dialog;

    public ufe76u2c8(Context context, String placementId) {
        super(context, placementId);
    }

    /** Destroys the ad. */
    public void ᵎˋ() {
        loaded = false;
        listener = null;
    }

    /** Whether it is loaded. */
    public boolean ˊـ() {
        return loaded;
    }

    /** Shows the ad, which is then no longer loaded. */
    public boolean ﾞˏ() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        dialog = AdPlaceholder.show(context, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.ﾞˏ(ufe76u2c8.this);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.ˊـ(ufe76u2c8.this);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.ᵎˋ(ufe76u2c8.this);
                }
            }
        });
        return true;
    }
}
