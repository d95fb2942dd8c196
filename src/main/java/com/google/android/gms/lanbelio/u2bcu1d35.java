/*
 * Specialises u2c8u640 so that each JSON update it produces goes through the given ufe73u2bf
 * bridge as an AFMA_updateActiveView call.
 */
package com.google.android.gms.lanbelio;

import android.content.Context;

import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import org.json.JSONObject;

@al
public class u2bcu1d35 extends u2c8u640 {

    private final ufe73u2bf ﾞˏ;

    public u2bcu1d35(Context context, AdSizeParcel adSize, bq adWebView, VersionInfoParcel version, u1d62uff9e listener, ufe73u2bf jsBridge) {
        super(context, adSize, adWebView, version, listener);

        this.ﾞˏ = jsBridge;
        ˉᵢ(jsBridge);
        ˉᵢ();
        ᵎˋ(false);
        by.ˉᵢ("Tracking ad unit: " + ᵎˋ.ﾞˏ());
    }

    @Override
    protected void ˊـ() {
        // Holds the inherited ˉᵢ lock across both the superclass work and the call with the
        // bridge, so no other block using the same lock runs between them.
        synchronized (ˉᵢ) {
            super.ˊـ();
            ᵎˋ(ﾞˏ);
        }
    }

    @Override
    protected boolean ٴᐧ() {
        return true;
    }

    @Override
    protected void ᵎˋ(JSONObject json) {
        ﾞˏ.ˉᵢ("AFMA_updateActiveView", json);
    }

    @Override
    public void ﾞˏ() {
        ˊـ();
    }
}
