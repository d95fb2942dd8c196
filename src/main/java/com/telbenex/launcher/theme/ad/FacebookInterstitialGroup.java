/*
 * Runs several Facebook placements side by side and reports one combined result, giving the first
 * placement priority for up to TIMEOUT_MS. load() calls ˉᵢ() on every placement and arms a
 * timeout. Either the first placement's own answer or the timeout sets timedOut; after that,
 * isAdLoaded may report any ready placement, and onAdLoaded fires at most once. Failure callbacks
 * are counted, and onAdFailed fires when the count reaches the number of placements. All callbacks
 * and the timeout share these fields, and the Handler runs the timeout on the constructing
 * thread's Looper.
 */
package com.telbenex.launcher.theme.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.lanbelio_2;
import com.facebook.ads.u2ce;
import com.facebook.ads.ufe76u2c8;
import com.facebook.ads.uff9eu2cf;

public class FacebookInterstitialGroup implements u2ce, AdInterstitial {

    private final static boolean DEBUG = false;

    /**
     * Window in which only the first placement can trigger onAdLoaded; once it passes, any ready
     * placement may be reported.
     */
    private static final long TIMEOUT_MS = 4500L;

    private ufe76u2c8[] ads;

    private Listener listener;

    private Handler handler;

    /**
     * Until this is set, isAdLoaded returns false, so ready backup placements stay hidden.
     */
    private boolean timedOut;

    /**
     * Guards onAdLoaded so it fires at most once, whether from the success callback or from
     * notifyIfLoaded.
     */
    private boolean notified;

    private int failCount;

    public FacebookInterstitialGroup(final Context context, final String... placementInfo) {
        // With no placements, ads and handler stay null; load, show, destroy and isAdLoaded check
        // for that.
        if (placementInfo == null || placementInfo.length == 0) {
            return;
        }
        int len = placementInfo.length;
        ads = new ufe76u2c8[len];
        for (int i = 0; i < len; i++) {
            ufe76u2c8 ad = new ufe76u2c8(context, placementInfo[i]);
            // Every placement reports back to this one object, so callbacks are told apart by
            // placement id.
            ad.ˉᵢ(this);
            ads[i] = ad;
        }
        // The no-arg Handler binds to the calling thread's Looper, so the timeout later runs on
        // that thread.
        handler = new Handler();
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Used by the timeout and failure paths: reports only after the window has closed and only if
     * some placement is ready.
     */
    private void notifyIfLoaded() {
        if (!notified && isAdLoaded()) {
            notified = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        }
    }

    @Override
    public String getName() {
        return "FBinterstitialAd";
    }

    @Override
    public void load() {
        if (ads != null && ads.length > 0) {
            for (ufe76u2c8 ad : ads) {
                if (ad != null) {
                    ad.ˉᵢ();
                }
            }
        }
        if (handler != null) {
            // Example: if only the second placement has succeeded by 1 s, nothing is reported
            // until this fires at 4.5 s.
            handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        }
    }

    // Ad loaded
    @Override
    public void ˉᵢ(final lanbelio_2 ad) {
        int len = ads.length;
        for (int i = 0; i < len; i++) {
            ufe76u2c8 fbAd = ads[i];
            if (fbAd == null) {
                continue;
            }
            if (ad.getPlacementId().equals(fbAd.getPlacementId())) {
                // Only the first placement closes the window early; a success from a later one
                // leaves timedOut unchanged and is reported once the window closes.
                if (i == 0) {
                    handler.removeCallbacks(timeoutRunnable);
                    timedOut = true;
                }
                break;
            }
        }
        // Reports at once when the first placement succeeded, or when a later one succeeds after
        // the window has already closed.
        if (timedOut && !notified) {
            notified = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        }
    }

    /**
     * Cancelled as soon as the first placement answers, whether with success or failure.
     */
    Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            timedOut = true;
            notifyIfLoaded();
        }

    };

    // Ad failed to load
    @Override
    public void ˉᵢ(final lanbelio_2 ad, final uff9eu2cf error) {
        int len = ads.length;
        for (int i = 0; i < len; i++) {
            ufe76u2c8 fbAd = ads[i];
            if (fbAd == null) {
                continue;
            }
            if (ad.getPlacementId().equals(fbAd.getPlacementId())) {
                // A failure of the first placement also closes the window. Example: a backup is
                // ready at 1 s and the first fails at 2 s, so onAdLoaded comes at 2 s instead of
                // 4.5 s.
                if (i == 0) {
                    handler.removeCallbacks(timeoutRunnable);
                    timedOut = true;
                }
                failCount++;
            }
        }
        notifyIfLoaded();

        // Example: with three placements, the third counted failure triggers onAdFailed.
        if (failCount == len) {
            if (listener != null) {
                listener.onAdFailed();
            }
        }
    }

    @Override
    public void ʿ(final lanbelio_2 ad) {
    }

    @Override
    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        // Clearing the listener first means callbacks that arrive during or after release reach no
        // one.
        listener = null;
        if (ads != null && ads.length > 0) {
            for (ufe76u2c8 ad : ads) {
                if (ad != null) {
                    ad.ᵎˋ();
                }
            }
        }
    }

    // Ad clicked
    @Override
    public void ˊـ(final lanbelio_2 ad) {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void show() {
        if (ads != null && ads.length > 0) {
            for (ufe76u2c8 ad : ads) {
                if (ad != null) {
                    // Takes the first placement in array order whose ˊـ() check passes and
                    // returns, so each call acts on at most one ad.
                    if (ad.ˊـ()) {
                        ad.ﾞˏ();
                        return;
                    }
                }
            }
        }
    }

    // Ad dismissed
    @Override
    public void ᵎˋ(final lanbelio_2 ad) {
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    // Ad displayed
    @Override
    public void ﾞˏ(final lanbelio_2 ad) {
        if (listener != null) {
            listener.onAdDisplayed();
        }
    }

    @Override
    public boolean isAdLoaded() {
        // Before the window closes, this returns false even when a later placement is ready.
        if (!timedOut) {
            return false;
        }
        if (ads != null && ads.length > 0) {
            for (ufe76u2c8 ad : ads) {
                if (ad != null) {
                    if (ad.ˊـ()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
