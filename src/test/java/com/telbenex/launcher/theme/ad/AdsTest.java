/*
 * Tests the ad classes. It covers MixedInterstitialAd over a list of typed placements, the
 * AgreementController consent circle with AdEventTracker's timeout, and the result list's native
 * ad row from AdManager. items builds AdConfig.AdItem lists from alternating type and id strings.
 * Events counts listener callbacks so each test can check how many times an ad reported.
 */
package com.telbenex.launcher.theme.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.ufe76u2c8;
import com.facebook.ads.uff9eu2cf;
import com.telbenex.launcher.cmbase.utils.DelayUtil;
import com.telbenex.launcher.theme.AgreementController;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.result.AdViewHolder;
import com.telbenex.launcher.theme.base.result.ResultAdapter;
import com.telbenex.launcher.theme.base.view.NativeAdDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * JUnit builds a new test instance per method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Reads arguments in pairs as type, then placement id, so an even count is expected; for
     * example ("google", "g1") gives one item.
     */
    private static List<AdConfig.AdItem> items(String... typeAndId) {
        List<AdConfig.AdItem> items = new ArrayList<AdConfig.AdItem>();
        for (int i = 0; i < typeAndId.length; i += 2) {
            AdConfig.AdItem item = new AdConfig.AdItem();
            item.type = typeAndId[i];
            item.placementId = typeAndId[i + 1];
            items.add(item);
        }
        return items;
    }

    /** Counts what an ad reports. */
    static class Events implements AdInterstitial.Listener {
        int loaded;
        int failed;
        int dismissed;

        public void onAdLoaded() {
            loaded++;
        }

        public void onAdFailed() {
            failed++;
        }

        public void onAdDismissed() {
            dismissed++;
        }

        public void onAdDisplayed() {
        }

        public void onAdClicked() {
        }
    }

    @Test
    public void mixedAdReportsOnceAndShowsTheHighestRankedLoadedAd() {
        // One placement has an unknown type. After idling, the load is reported once and the
        // google ad is chosen over the fb_high one.
        MixedInterstitialAd ad = new MixedInterstitialAd(activity, items("google", "g1", "fb_high", "f1", "unknown", "x"));
        Events events = new Events();
        ad.setListener(events);
        ad.load();
        // Loading completes on the main looper, so nothing counts as loaded until it is idled.
        assertFalse(ad.isAdLoaded());
        ShadowLooper.idleMainLooper();

        assertEquals(1, events.loaded);
        assertEquals("googleinterstitialAd", ad.getName());
        ad.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof AlertDialog && shown.isShowing());
        shown.dismiss();
        // The dismissal is reported through the main looper, once per dismiss.
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.dismissed);
    }

    @Test
    public void aLowerRankedAdIsReportedOnceEveryAdAboveItHasFailed() {
        // Three fb_high placements ranked f1, f2, f3 in list order; the test feeds load results
        // through ˉᵢ in a chosen order.
        MixedInterstitialAd ad = new MixedInterstitialAd(activity, items("fb_high", "f1", "fb_high", "f2", "fb_high", "f3"));
        Events events = new Events();
        ad.setListener(events);
        // f2 loading first is held back while f1, ranked above it, is still pending.
        ad.ˉᵢ(new ufe76u2c8(activity, "f2"));
        // f1 failing leaves f2 the highest loaded ad, so the single load report happens now.
        ad.ˉᵢ(new ufe76u2c8(activity, "f1"), new uff9eu2cf("no fill"));
        // f3 loading afterwards adds no second report, and f1's failure is never reported because
        // an ad did load.
        ad.ˉᵢ(new ufe76u2c8(activity, "f3"));

        assertEquals(1, events.loaded);
        assertEquals(0, events.failed);
    }

    @Test
    public void theFbNativeChoiceShowsTheNativeAdDialog() {
        // The fb_native type shows a NativeAdDialog titled 'Ad' whose cancel button dismisses it.
        MixedInterstitialAd ad = new MixedInterstitialAd(activity, items("fb_native", "n1"));
        ad.setListener(new Events());
        ad.load();
        ShadowLooper.idleMainLooper();
        ad.show();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof NativeAdDialog && shown.isShowing());
        assertEquals("Ad", ((TextView) shown.findViewById(R.id.ad_title_text)).getText().toString());
        shown.findViewById(R.id.ad_cancel_button).performClick();
        assertFalse(shown.isShowing());
    }

    @Test
    public void theCircleCompletesAsFailedWhenTheTimeoutComesBeforeAnyAd() throws Exception {
        // Slot 0 counts onComplete and slot 1 counts onCancel.
        final int[] completed = new int[2];
        AgreementController controller = new AgreementController(activity, false, "tag");
        activity.setContentView(controller.getAgreementView());
        controller.setCompleteListener(new AdEventTracker.CompleteListener() {
            public void onComplete() {
                completed[0]++;
            }

            public void onCancel() {
                completed[1]++;
            }
        });
        AdEventTracker.INSTANCE.accept();
        final CountDownLatch read = new CountDownLatch(1);
        DelayUtil.post(6, new Runnable() {
            public void run() {
                read.countDown();
            }
        });
        // The marker runs only after work already on the background queue, so accept's queued work
        // has finished here.
        assertTrue(read.await(5, TimeUnit.SECONDS));
        // Runs the main thread up to the start of the loads, which arms the timeout.
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        // Runs main tasks one at a time until the last scheduled task lies 4 s or more ahead;
        // idling the looper instead would also run that timeout.
        while (main.getLastScheduledTaskTime().toMillis() < SystemClock.uptimeMillis() + 4000) {
            main.runOneTask();
        }

        // Firing the timeout by hand before any ad loaded must end the circle as cancelled, not
        // completed.
        AdEventTracker.INSTANCE.timeoutTask.run();
        main.idleFor(Duration.ofSeconds(1));
        assertEquals(0, completed[0]);
        assertEquals(1, completed[1]);
    }

    @Test
    public void theResultListShowsThePreloadedNativeAdAsARow() {
        // The native ad is loaded under the result_native key before the adapter exists, so the
        // row can find it.
        AdManager.INSTANCE.load(activity, "result_native");
        ShadowLooper.idleMainLooper();

        ResultAdapter adapter = new ResultAdapter(activity);
        // In this adapter, view type 4 yields the ad row holder.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 4);
        assertTrue(row instanceof AdViewHolder);
        assertEquals("Ad", ((TextView) row.itemView.findViewById(R.id.result_ad_title)).getText().toString());
    }
}
