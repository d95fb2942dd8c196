/*
 * Builds one Google or Facebook SDK object for each config item of a recognised type and reports
 * one combined result, preferring the earliest entry that loads. An entry's position in ads is its
 * priority. Load and failure callbacks, from this object and from each GoogleAdListener, record
 * RankedAd entries in loadedAds or failedAds. onAdLoaded is sent once a loaded entry has only
 * failed entries above it, or once every entry has answered; onAdFailed is sent when all fail. The
 * finished flag then silences further result callbacks, and show, isAdLoaded and getName all act
 * on the best-ranked loaded entry. Display events go to AdEventTracker, not to the listener.
 */
package com.telbenex.launcher.theme.ad;

import android.content.Context;
import android.os.Looper;

import com.facebook.ads.lanbelio_2;
import com.facebook.ads.u2c8u640;
import com.facebook.ads.u2ce;
import com.facebook.ads.ufe76u2c8;
import com.facebook.ads.uff9eu2cf;
import com.google.android.gms.ads.u2071u2ce;
import com.google.android.gms.ads.u2c9u1d62_2;
import com.google.android.gms.ads.u2cau640_2;
import com.telbenex.base.volley.AdSdkHelper;
import com.telbenex.launcher.theme.ad.AdConfig.AdItem;
import com.telbenex.launcher.theme.base.view.NativeAdDialog;

import java.util.ArrayList;
import java.util.List;

public class MixedInterstitialAd implements u2ce, AdInterstitial {

    private final static boolean DEBUG = false;

    /**
     * Both Facebook types create the same object type and differ only by their position in the
     * list.
     */
    private static final String FB_HIGH_TYPE = "fb_high";

    private static final String FB_LOW_TYPE = "fb_low";

    private static final String FB_NATIVE_TYPE = "fb_native";

    private static final String GOOGLE_TYPE = "google";

    /**
     * Items with unknown types are skipped, so indices count only recognised items, and index 0 is
     * the most preferred.
     */
    private List<Object> ads = new ArrayList<Object>();

    /**
     * checkFailures reads this to see whether every higher-ranked entry has given up.
     */
    private List<RankedAd> failedAds = new ArrayList<RankedAd>();

    private List<RankedAd> loadedAds = new ArrayList<RankedAd>();

    private Listener listener;

    private Context context;

    /**
     * Once set, load and failure callbacks return at once, so only one result reaches the
     * listener.
     */
    private boolean finished = false;

    /**
     * Rises only together with failedAds; a value equal to the size of ads means every entry
     * failed.
     */
    private int failCount = 0;

    /**
     * Created on the first show() of a native entry and kept, so later calls do not open a second
     * dialog.
     */
    private NativeAdDialog nativeDialog;

    public MixedInterstitialAd(final Context context, final List<AdItem> ads) {
        // Returning early leaves context null and ads empty, so load does nothing and no callback
        // can arrive.
        if (ads == null || ads.size() == 0) {
            return;
        }
        this.context = context;
        AdSdkHelper.init(context.getApplicationContext());
        for (int i = 0, len = ads.size(); i < len; i++) {
            AdItem item = ads.get(i);
            if (FB_HIGH_TYPE.equals(item.type) || FB_LOW_TYPE.equals(item.type)) {
                ufe76u2c8 ad = new ufe76u2c8(context, item.placementId);
                ad.ˉᵢ(this);
                this.ads.add(ad);
            } else if (GOOGLE_TYPE.equals(item.type)) {
                u2071u2ce ad = new u2071u2ce(context);
                ad.ˉᵢ(item.placementId);
                // Each Google object gets its own listener holding that object, because those
                // callbacks carry no ad argument.
                ad.ˉᵢ(new GoogleAdListener(ad));
                this.ads.add(ad);
            } else if (FB_NATIVE_TYPE.equals(item.type)) {
                u2c8u640 ad = new u2c8u640(context, item.placementId);
                ad.ˉᵢ(this);
                this.ads.add(ad);
            }
        }
    }

    /**
     * Matches the placement id against both Facebook-side types and returns the first match, or -1
     * when no entry has that id.
     */
    private int indexOfAd(final lanbelio_2 ad) {
        for (int i = 0, len = ads.size(); i < len; i++) {
            Object obj = ads.get(i);
            if (obj instanceof ufe76u2c8) {
                ufe76u2c8 adItem = (ufe76u2c8) obj;
                if (ad.getPlacementId().equals(adItem.getPlacementId())) {
                    return i;
                }
            } else if (obj instanceof u2c8u640) {
                u2c8u640 adItem = (u2c8u640) obj;
                if (ad.getPlacementId().equals(adItem.getPlacementId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private Object pickBestAd() {
        // 10000 serves as a sentinel above every expected index. Example: loaded priorities 2 and
        // 0 return the ad at index 0.
        int minPriority = 10000;
        Object pick = null;
        for (int i = 0, len = loadedAds.size(); i < len; i++) {
            RankedAd item = loadedAds.get(i);
            if (item != null) {
                if (item.priority < minPriority) {
                    minPriority = item.priority;
                    pick = item.ad;
                }
            }
        }
        return pick;
    }

    private void checkAllDone() {
        int total = ads.size();
        // Example: with three entries, three failures give onAdFailed, while one failure and two
        // loads give onAdLoaded because every entry has answered.
        if (failCount == total) {
            if (listener != null) {
                // finished is set only when a listener is present, so without one, later callbacks
                // keep being processed.
                finished = true;
                listener.onAdFailed();
            }
        } else if (failedAds.size() + loadedAds.size() >= total) {
            if (listener != null) {
                finished = true;
                listener.onAdLoaded();
            }
        }
    }

    private int indexOfGoogleAd(u2071u2ce ad) {
        for (int i = 0, len = ads.size(); i < len; i++) {
            Object obj = ads.get(i);
            if (obj instanceof u2071u2ce) {
                u2071u2ce adItem = (u2071u2ce) obj;
                // Compares the values returned by ᵎˋ() on both objects; the first Google entry
                // with an equal value wins.
                if (ad.ᵎˋ().equals(adItem.ᵎˋ())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private class GoogleAdListener extends u2c9u1d62_2 {

        private u2071u2ce ad;

        public GoogleAdListener(u2071u2ce ad) {
            this.ad = ad;
        }

        // Ad loaded
        @Override
        public void ᵎˋ() {
            if (finished) {
                return;
            }
            int index = indexOfGoogleAd(ad);
            if (index != -1) {
                RankedAd rankedAd = new RankedAd();
                rankedAd.priority = index;
                rankedAd.ad = ad;
                loadedAds.add(rankedAd);
            }
            // With index -1, checkFailures reports nothing, because a count of zero never equals
            // -1.
            checkFailures(index);
            if (!finished) {
                checkAllDone();
            }
        }

        // Ad closed
        @Override
        public void ˉᵢ() {
            // Dismissal is forwarded even after finished, so callers still learn when the shown ad
            // closes.
            if (listener != null) {
                listener.onAdDismissed();
            }
        }

        // Ad failed to load
        @Override
        public void ˉᵢ(int errorCode) {
            if (finished) {
                return;
            }

            int index = indexOfGoogleAd(ad);
            if (index != -1) {
                // Only known entries are counted, which keeps failCount equal to the size of
                // failedAds.
                failCount++;
                RankedAd rankedAd = new RankedAd();
                rankedAd.priority = index;
                rankedAd.ad = ad;
                failedAds.add(rankedAd);
            }
            checkAfterFailure();
        }

        @Override
        public void ﾞˏ() {
        }

        // Ad opened
        @Override
        public void ˊـ() {
            // Only the tracker hears about this; listener.onAdDisplayed is not called anywhere in
            // this class.
            AdEventTracker.INSTANCE.onAdDisplayed();
        }

    }

    // A failure may leave an already loaded ad with only failed ads above it, or be the last answer
    private void checkAfterFailure() {
        // Stops as soon as one check sends a result. Example: entry 1 has already loaded and entry
        // 0 now fails, so checkFailures(1) finds index 0 failed and reports loaded.
        for (int i = 0; i < loadedAds.size() && !finished; i++) {
            checkFailures(loadedAds.get(i).priority);
        }
        if (!finished) {
            checkAllDone();
        }
    }

    // Reports loaded once every ad ranked before the given index has failed
    private void checkFailures(int max) {
        // max is the entry's own priority. For the top entry max is 0, so the loop is empty, count
        // equals max and the result is reported at once.
        int count = 0;
        for (int i = 0; i < max; i++) {
            if (containsIndex(i, failedAds)) {
                count++;
            }
        }
        if (count == max) {
            if (listener != null) {
                finished = true;
                listener.onAdLoaded();
            }
        }
    }

    /**
     * Linear scan by priority that skips null entries.
     */
    private boolean containsIndex(int index, List<RankedAd> ads) {
        for (int i = 0, len = ads.size(); i < len; i++) {
            RankedAd ad = ads.get(i);
            if (ad != null) {
                if (ad.priority == index) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public String getName() {
        // Returns null until a result has been sent, and also when nothing has loaded.
        if (!finished) {
            return null;
        }
        if (loadedAds.size() > 0) {
            Object ad = pickBestAd();
            if (ad instanceof u2071u2ce) {
                return "googleinterstitialAd";
            } else if (ad instanceof ufe76u2c8) {
                return "fbinterstitialAd";
            } else if (ad instanceof u2c8u640) {
                return "fbnativeAd";
            }
        }
        return null;
    }

    @Override
    public void load() {
        // ads is never null here; an empty list means the constructor returned early.
        if (ads != null && ads.size() > 0) {
            for (Object ad : ads) {
                if (ad instanceof u2071u2ce) {
                    // Each Google entry receives a new u2cau640_2 created through u2c9u1d62 on
                    // every load() call.
                    u2cau640_2 request = new u2cau640_2.u2c9u1d62().ˉᵢ();
                    ((u2071u2ce) ad).ˉᵢ(request);
                } else if (ad instanceof ufe76u2c8) {
                    ((ufe76u2c8) ad).ˉᵢ();
                } else if (ad instanceof u2c8u640) {
                    ((u2c8u640) ad).ˉᵢ();
                }
            }
        }
    }

    // Ad loaded
    @Override
    public void ˉᵢ(final lanbelio_2 ad) {
        if (finished) {
            return;
        }
        // Facebook-side callbacks identify their entry by placement id, so its index gives the
        // priority.
        int index = indexOfAd(ad);
        if (index != -1) {
            RankedAd rankedAd = new RankedAd();
            rankedAd.priority = index;
            rankedAd.ad = ad;
            loadedAds.add(rankedAd);
        }
        // Example: with entries google and then fb_high, fb_high loads first and checkFailures(1)
        // waits, because index 0 has not failed yet.
        checkFailures(index);
        if (!finished) {
            checkAllDone();
        }
    }

    // Ad failed to load
    @Override
    public void ˉᵢ(final lanbelio_2 ad, final uff9eu2cf error) {
        if (finished) {
            return;
        }

        int index = indexOfAd(ad);
        if (index != -1) {
            failCount++;
            RankedAd rankedAd = new RankedAd();
            rankedAd.priority = index;
            rankedAd.ad = ad;
            failedAds.add(rankedAd);
        }
        checkAfterFailure();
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
        // Only the listener is cleared; the SDK objects and both lists are left as they are.
        listener = null;
    }

    @Override
    public void ˊـ(final lanbelio_2 ad) {
    }

    @Override
    public void show() {
        // Acts only on the best-ranked loaded entry; if that entry's own check fails, no other
        // entry is tried.
        if (loadedAds.size() > 0) {
            Object ad = pickBestAd();
            if (ad instanceof u2071u2ce) {
                u2071u2ce googleInt = (u2071u2ce) ad;
                if (googleInt.ﾞˏ()) {
                    googleInt.ˉᵎ();
                }
            } else if (ad instanceof ufe76u2c8) {
                ufe76u2c8 fbInt = (ufe76u2c8) ad;
                if (fbInt.ˊـ()) {
                    fbInt.ﾞˏ();
                }
            } else if (ad instanceof u2c8u640) {
                u2c8u640 fbNative = (u2c8u640) ad;
                // A second call finds the dialog already made and does nothing for this entry.
                if (nativeDialog == null) {
                    nativeDialog = new NativeAdDialog(context);
                    nativeDialog.setNativeAd(fbNative);
                    nativeDialog.show();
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
        AdEventTracker.INSTANCE.onAdDisplayed();
    }

    /**
     * 如果有，则返回true
     */
    @Override
    public boolean isAdLoaded() {
        // Checks only the best-ranked loaded entry, using that type's own check method, so a ready
        // lower-ranked entry is not considered.
        if (loadedAds.size() > 0) {
            Object ad = pickBestAd();
            if (ad instanceof u2071u2ce) {
                return ((u2071u2ce) ad).ﾞˏ();
            } else if (ad instanceof ufe76u2c8) {
                return ((ufe76u2c8) ad).ˊـ();
            } else if (ad instanceof u2c8u640) {
                return ((u2c8u640) ad).ʿ();
            }
        }
        return false;
    }

    /**
     * Pairs an SDK object with its index in ads, used as a priority where the lower number wins.
     */
    private class RankedAd {
        int priority;
        Object ad; // FacebookAd | GoogleAd
    }
}
