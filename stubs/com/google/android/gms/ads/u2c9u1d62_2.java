/*
 * Stand-in for the Google ad SDK's ad listener, under the names the code calls.
 */
package com.google.android.gms.ads;

/**
 * Told when an ad loads, fails, is opened and closed.
 */
public abstract class u2c9u1d62_2 {
    /** Loaded. */
    public void ᵎˋ() {
    }

    /** Closed. */
    public void ˉᵢ() {
    }

    /** Failed to load. */
    public void ˉᵢ(int errorCode) {
    }

    /** Left the app. */
    public void ﾞˏ() {
    }

    /** Opened. */
    public void ˊـ() {
    }
}
