/*
 * Stand-in for the Google ad SDK's native ad type, under the name the code calls.
 */
package com.google.android.gms.ads.u1d4eu2cb;

/**
 * A native ad: a headline and a text.
 */
public class u2c9u1d62 {

    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "Sponsored";
    }
}
