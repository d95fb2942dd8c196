/*
 * Stand-in for the Google ad SDK's native ad options builder, under the names the code calls.
 */
package com.google.android.gms.ads.lanbelio.lanbelio;

/**
 * Builds native ad options.
 */
public class u2c9u1d62 {

    /** Native ad options. */
    public static class Options {
    }

    /** The options. */
    public Options ˉᵢ() {
        return new Options();
    }
}
