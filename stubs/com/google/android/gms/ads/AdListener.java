/*
 * Stand-in for the Google ad SDK's ad listener of an ad loader, under the names the code calls.
 */
package com.google.android.gms.ads;

/**
 * Told when ads fail to load and are clicked.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    /** Clicked. */
    public void ˉᵢ() {
    }
}
