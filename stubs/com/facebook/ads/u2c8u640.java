/*
 * Stand-in for the Facebook ad SDK's native ad of a placement, under the names the code calls: it
 * loads later on the main thread.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * A native ad that loads.
 */
public class u2c8u640 extends NativeAd {

    public u2c8u640(Context context, String placementId) {
        super(context, placementId);
    }

    /** Whether it is loaded. */
    public boolean ʿ() {
        return loaded;
    }
}
