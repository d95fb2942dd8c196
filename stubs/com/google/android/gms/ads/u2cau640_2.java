/*
 * Stand-in for the Google ad SDK's ad request, under the names the code calls.
 */
package com.google.android.gms.ads;

/**
 * A request for an ad.
 */
public class u2cau640_2 {

    /** Builds requests. */
    public static class u2c9u1d62 {
        /** The request. */
        public u2cau640_2 ˉᵢ() {
            return new u2cau640_2();
        }
    }
}
