/*
 * Stand-in for the Facebook ad SDK's ad listener, under the names the code calls.
 */
package com.facebook.ads;

/**
 * Told when an ad loads, fails, is shown, clicked and closed.
 */
public interface u2ce {
    /** Loaded. */
    void ˉᵢ(lanbelio_2 ad);

    /** Failed to load. */
    void ˉᵢ(lanbelio_2 ad, uff9eu2cf error);

    /** An impression was logged. */
    void ʿ(lanbelio_2 ad);

    /** Clicked. */
    void ˊـ(lanbelio_2 ad);

    /** Closed. */
    void ᵎˋ(lanbelio_2 ad);

    /** Shown. */
    void ﾞˏ(lanbelio_2 ad);
}
