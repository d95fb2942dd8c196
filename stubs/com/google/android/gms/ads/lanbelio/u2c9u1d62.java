/*
 * Stand-in for the Google ad SDK's loaded native ad base, under the name the code calls.
 */
package com.google.android.gms.ads.lanbelio;

/**
 * A loaded native ad of either format.
 */
public class u2c9u1d62 extends com.google.android.gms.ads.u1d4eu2cb.u2c9u1d62 {
}
