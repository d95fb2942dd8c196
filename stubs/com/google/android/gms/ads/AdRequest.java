/*
 * Stand-in for the Google ad SDK's ad request.
 */
package com.google.android.gms.ads;

/**
 * A request for ads.
 */
public class AdRequest {

    /** Builds requests. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
