/*
 * Stand-in for a Google ad SDK native ad format, under the names the code calls.
 */
package com.google.android.gms.ads.lanbelio;

/**
 * A native ad of one format.
 */
public class u2beu2d1 extends com.google.android.gms.ads.lanbelio.u2c9u1d62 {

    /** Told when an ad of the format has loaded. */
    public interface u2c9u1d62 {
        void ˉᵢ(u2beu2d1 ad);
    }
}
