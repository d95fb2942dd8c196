/*
 * Stand-in for the Google ad SDK's interstitial ad, under the names the code calls: it loads later
 * on the main thread, then shows a placeholder dialog.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.facebook.ads.AdPlaceholder;

/**
 * A full-screen ad of an ad unit.
 */
public class u2071u2ce {
    private final Context context;
    private String unitId = "";
    private u2c9u1d62_2 listener;
    private boolean loaded;

    public u2071u2ce(Context context) {
        this.context = context;
    }

    /** Sets the ad unit. */
    public void ˉᵢ(String unitId) {
        this.unitId = unitId;
    }

    /** Sets the listener. */
    public void ˉᵢ(u2c9u1d62_2 listener) {
        this.listener = listener;
    }

    /** The ad unit. */
    public String ᵎˋ() {
        return unitId;
    }

    /** Loads; the listener hears later. */
    public void ˉᵢ(u2cau640_2 request) {
        AdPlaceholder.later(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.ᵎˋ();
                }
            }
        });
    }

    /** Whether it is loaded. */
    public boolean ﾞˏ() {
        return loaded;
    }

    /** Shows the ad, which is then no longer loaded. */
    public void ˉᵎ() {
        loaded = false;
        AdPlaceholder.show(context, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.ˊـ();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.ﾞˏ();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.ˉᵢ();
                }
            }
        });
    }
}
