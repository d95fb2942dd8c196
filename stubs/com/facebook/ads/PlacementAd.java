/*
 * Part of the Facebook ad SDK stand-ins: what every ad of a placement shares. It loads later on
 * the main thread, as an ad network answers.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * An ad of a placement, with its listener.
 */
public abstract class PlacementAd implements lanbelio_2 {
    protected final Context context;
    protected final String placementId;
    protected u2ce listener;
    protected boolean loaded;

    protected PlacementAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /** Sets the listener. */
    public void ˉᵢ(u2ce listener) {
        this.listener = listener;
    }

    /** Loads; the listener hears later. */
    public void ˉᵢ() {
        AdPlaceholder.later(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.ˉᵢ(PlacementAd.this);
                }
            }
        });
    }
}
