/*
 * A single process-wide instance loads two interstitial ads from the "ad_new.json" asset, shows
 * them at points in the theme flow, and logs load, show, click and return events tagged with the
 * current theme id. loadAds reads and parses the asset, then startAds builds an ad for place 1001
 * and one for 1002, loads both and arms a 5-second timeout for the first. The first ad's outcome
 * reaches the AdStateListener either from its own callbacks or from the timeout; each path cancels
 * or detaches the other. open and showAd show the second ad when it is loaded, and open falls back
 * to opening a pending Play Store URL. init must set the context before loadAds or accept runs.
 */
package com.telbenex.launcher.theme.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.telbenex.base.util.PlayStoreUrlHelper;
import com.telbenex.launcher.cmbase.utils.DelayUtil;
import com.telbenex.launcher.theme.base.report.UserBehaviorManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum AdEventTracker {
    INSTANCE;

    /**
     * Receives the first ad's outcome: onAdShown when it loaded in time, onAdFailed when it failed
     * or timed out; isAdReady lets showAd report success without showing the second ad.
     */
    public interface AdStateListener {
        void onAdShown();

        boolean isAdReady();

        void onAdFailed();
    }
    
    /** Told when the consent circle has completed, with an ad to show or without one. */
    public interface CompleteListener {
        void onComplete();

        void onCancel();
    }

    public interface AdCallback {
        void onLoaded();

        void onFailed();
    }

    /**
     * Listener for the place 1001 ad; className is set by showFbAd before the ad shows and is used
     * in the click log written on dismissal.
     */
    class FacebookAdListener implements AdInterstitial.Listener {
        private String className;

        public void setClassName(String className) {
            this.className = className;
        }

        @Override
        public void onAdLoaded() {
            // Cancelling the timeout keeps the AdStateListener from getting a second outcome for
            // the same load.
            handler.removeCallbacks(timeoutTask);
            // The result code is "1" for loaded and "2" for failed; the time is milliseconds since
            // startAds began the load.
            logReturnAd("1", "1", System.currentTimeMillis() - fbStartTime + "");
            // adShown is set by showFbAd or onAdDisplayed, so a callback that arrives once an ad
            // is on screen notifies nobody.
            if (!adShown) {
                notifyAdShown();
            }
        }

        @Override
        public void onAdFailed() {
            handler.removeCallbacks(timeoutTask);
            logReturnAd("1", "2", System.currentTimeMillis() - fbStartTime + "");
            if (listener != null) {
                listener.onAdFailed();
            }
        }

        @Override
        public void onAdDismissed() {
            // A dismissal is logged as a click with place "1"; className is still null if showFbAd
            // never ran.
            logClickAd("1", className);
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdDisplayed() {
        }

    }

    private Handler handler;
    /**
     * Runs TIMEOUT_MS after startAds unless the first ad's callback removes it. The listener is
     * detached first so that a late callback cannot report a second result.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            if (fbAd != null) {
                fbAd.setListener(null);
            }
            String result = "";
            // The ad may have loaded without its callback having run yet; that still counts as
            // shown, with result "1", while anything else logs "0".
            if (fbAd != null && fbAd.isAdLoaded()) {
                notifyAdShown();
                result = "1";
            } else {
                result = "0";
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            logReturnAd("1", result, (now - fbStartTime) + "");
        }
    };

    /**
     * Does nothing unless the first ad exists and is loaded and a listener is set.
     */
    private void notifyAdShown() {
        if (fbAd != null && fbAd.isAdLoaded() && listener != null) {
            listener.onAdShown();
        }
    }

    private AdInterstitial fbAd;
    private FacebookAdListener fbListener;
    private AdInterstitial googleAd;
    private GoogleAdListener googleListener;

    private boolean enabled;
    private boolean fbOnly;
    private boolean adShown;
    private AdStateListener listener;
    /**
     * Set by open and consumed by openPendingUrl; the second ad's dismissal also reads them to
     * choose place "3".
     */
    private String pendingUrl;
    private String pendingReferrer;
    private boolean hasPendingUrl = false;
    private Context context;

    private static final boolean DEBUG = false;
    /**
     * Example: a load started at time t with no callback by t+5000 ms is settled by timeoutTask.
     */
    private static final int TIMEOUT_MS = 5000;

    private static final String PLACEMENT_ID_1 = "1966100";
    private static final String PLACEMENT_ID_2 = "1966101";
    private static final int PLACE_ID_FB = 1001;
    private static final int PLACE_ID_GOOGLE = 1002;
    public static final int PLACE_ID_3 = 1003;

    private long fbStartTime;
    private long googleStartTime;

    /**
     * Static and attached to every logged event; it stays null until the three-argument init sets
     * it.
     */
    private static String themeId;

    /**
     * Reads the whole asset in 4096-byte chunks and decodes it with the platform default charset.
     * On IOException, whatever was read so far is returned, so the result may be empty or partial.
     */
    public static String readAsset(Context context, String file) {
        BufferedInputStream is = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            is = new BufferedInputStream(context.getAssets().open(file));
            byte[] temp = new byte[4096];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = is.read(temp)) > 0) {
                out.write(temp, 0, count);
            }
            
        } catch (IOException e) {
            Log.e("", "IOException :" + e.getMessage());
        } catch (NullPointerException e) {
            // one more attempt, appending to what has been read so far
            BufferedInputStream retry = null;
            try {
                retry = new BufferedInputStream(context.getAssets().open(file));
                byte[] temp = new byte[4096];
                int count;
                while ((count = retry.read(temp)) > 0) {
                    out.write(temp, 0, count);
                }
            } catch (IOException e1) {
                Log.e("", "IOException :" + e1.getMessage());
            } catch (Exception e1) {
                // ignored, whatever was read is returned
            } finally {
                closeQuietly(retry);
            }
        } finally {
            closeQuietly(is);
        }
        return out.toString();
    }

    /**
     * Tolerates null and swallows IOException, so the finally blocks in readAsset cannot throw.
     */
    private static void closeQuietly(Closeable is) {
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (IOException e) {
            // ignored
        }
    }

    /**
     * channel is "1" for the first ad, "2" for the second and "4" for the native ad loader.
     */
    public static void logLoadAd(String channel) {
        UserBehaviorManager.logEvent(DEBUG, "beautify_theme_adSDK_LoadAD", "value", channel, "themeid",themeId);
    }

    public static void logShowAd(String place, String channel) {
        UserBehaviorManager.logEvent(DEBUG, "beautify_theme_adSDK_showAD", "class", place, "value", channel,
                "themeid",themeId);
    }
    public static void logClickAd(String place, String channel) {
        UserBehaviorManager.logEvent(DEBUG, "beautify_theme_adSDK_clickAD", "click", place, "class", channel,
                "themeid",themeId);
    }
    /**
     * id is the channel; result is "1" loaded, "2" failed or "0" timed out; time is milliseconds
     * as text, or empty when no start time is kept.
     */
    public static void logReturnAd(String id, String result, String time) {
        UserBehaviorManager.logEvent(DEBUG, "beautify_theme_adSDK_ReturnAD", "value", id, "themeid",themeId,"result",result,"loadtime",time);
    }

    /**
     * A place with no config leaves its ad null. The timeout is still armed and the load is still
     * logged, so a missing first ad ends in result "0" and onAdFailed after 5 seconds.
     */
    private void startAds(HashMap<Integer, AdConfig> configs) {
        {
            AdConfig config = configs.get(PLACE_ID_FB);
            if (config != null) {
                fbAd = new MixedInterstitialAd(context, config.items);
            }
            fbListener = new FacebookAdListener();
            if (fbAd != null) {
                fbAd.setListener(fbListener);
                fbAd.load();
            }
        }
        fbStartTime = System.currentTimeMillis();
        logLoadAd("1");
        // The no-argument Handler binds to the calling thread's Looper, so timeoutTask runs on
        // that thread.
        handler = new Handler();
        handler.postDelayed(timeoutTask, TIMEOUT_MS);
        {
            AdConfig config = configs.get(PLACE_ID_GOOGLE);
            if (config != null) {
                googleAd = new MixedInterstitialAd(context, config.items);
            }
            googleListener = new GoogleAdListener();
            if (googleAd != null) {
                googleAd.setListener(googleListener);
                googleAd.load();
            }
        }
        googleStartTime = System.currentTimeMillis();
        logLoadAd("2");
    }

    /**
     * Only logs; unlike the first ad's listener it never notifies the AdStateListener.
     */
    class GoogleAdListener implements AdInterstitial.Listener {

        private String className;

        public void setClassName(String className) {
            this.className = className;
        }

        @Override
        public void onAdLoaded() {
            logReturnAd("2", "1", (System.currentTimeMillis() - googleStartTime) + "");
        }

        @Override
        public void onAdFailed() {
            logReturnAd("2", "2", (System.currentTimeMillis() - googleStartTime) + "");
        }

        @Override
        public void onAdDismissed() {
            String place = "2";
            // A dismissal after open supplied a URL or referrer is logged as place "3"; a show
            // from showAd stays "2".
            if (!TextUtils.isEmpty(pendingUrl) || !TextUtils.isEmpty(pendingReferrer)) {
                place = "3";
            }
            logClickAd(place, className);
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdDisplayed() {
        }
    }

    /**
     * Local time in the default time zone; a new formatter is made on each call.
     */
    public static String nowString(){
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date();
        String now = mFormat.format(d);
        return now;
    }

    private static boolean isCmiChannel(String mIncomeChannel) {
        if (TextUtils.isEmpty(mIncomeChannel)) {
            return false;
        }
        return mIncomeChannel.startsWith("cmi");
    }

    private static boolean startsWithPrefix(String toBeMatched, String prefix) {
        if (TextUtils.isEmpty(toBeMatched)) {
            return false;
        }
        return toBeMatched.startsWith(prefix);
    }

    /**
     * Maps an ad name's prefix to a channel code, e.g. "fbn_x" gives "4", while null, empty or
     * unmatched names give "0".
     */
    private String channelOf(String id) {
        if (startsWithPrefix(id, "fbi")) {
            return "1";
        } else if (startsWithPrefix(id, "googlei")){
            return "3";
        } else if (startsWithPrefix(id, "fbn")){
            return "4";
        } else if (isCmiChannel(id)){
            return "2";
        } else {
            return"0";
        }
    }

    /**
     * Expects {"poslist":[{"placeid":n,"info":[{"name":..,"parameter":..}]}]}. Items with an empty
     * name or parameter are dropped, and a repeated placeid replaces the earlier entry. A
     * JSONException stops parsing and returns the places already added, e.g. an empty map for text
     * that is not JSON.
     */
    public static HashMap<Integer,AdConfig> parseAds(String ads) {
        HashMap<Integer, AdConfig> map = new HashMap<Integer, AdConfig>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(ads);
            JSONArray array = jsonObject.getJSONArray("poslist");
            if (array != null) {
                for (int i = 0, len = array.length(); i < len; ++i) {
                    AdConfig adConfig = new AdConfig();
                    JSONObject o = array.getJSONObject(i);
                    int id = o.getInt("placeid");
                    JSONArray items = o.getJSONArray("info");
                    List<AdConfig.AdItem> l = new ArrayList<AdConfig.AdItem>();
                    for (int j = 0, itemCount = items.length(); j < itemCount; ++j) {
                        JSONObject item = items.getJSONObject(j);
                        String type = item.getString("name");
                        String placementId = item.getString("parameter");
                        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(placementId)) {
                            AdConfig.AdItem adItem = new AdConfig.AdItem();
                            adItem.type = type;
                            adItem.placementId = placementId;
                            l.add(adItem);
                        }
                    }
                    adConfig.items = l;
                    // version simply carries the place id.
                    adConfig.version = id;
                    map.put(id, adConfig);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Nothing loads if the asset is missing or empty or no place parses; context must already be
     * set.
     */
    public void loadAds() {
        DelayUtil.post(6, new Runnable() {
            @Override
            public void run() {
                String ads = readAsset(context.getApplicationContext(), "ad_new.json");
                if (TextUtils.isEmpty(ads)) {
                    return;
                }
                //解析返回的json
                final HashMap<Integer, AdConfig> map = parseAds(ads);
                if (map.isEmpty()) {
                    return;
                }
                DelayUtil.post(0, new Runnable() {
                    @Override
                    public void run() {
                        //加载广告
                        startAds(map);
                    }
                });
            }
        });

    }

    /**
     * Resetting adShown lets a new session notify again; this overload leaves fbOnly and themeId
     * as they were.
     */
    public void init(Context context) {
        this.context = context;
        adShown = false;
    }

    public void init(Context context, boolean fbOnly, String id) {
        this.context = context;
        this.fbOnly = fbOnly;
        themeId = id;
        adShown = false;
    }

    /**
     * The user agreed, or no consent is needed: ads load, and the consent circle waits for them.
     */
    public void accept() {
        setEnabled(true);
        loadAds();
    }

    /**
     * Where no consent circle runs, the detail screen's own dialog asks for consent when it is
     * needed; the tracker takes the activity the ads would show on.
     */
    public void showPolicyIfNeeded(Activity activity) {
        // Only stores the activity; ad creation and URL opening made later use it as their
        // context.
        this.context = activity;
    }

    /** An ad is on screen. */
    public void onAdDisplayed() {
        adShown = true;
    }

    /** The native ad dialog closed, as an ad's close. */
    public void onDialogDismissed() {
        // Routes a dialog close through the first ad's dismissal logging.
        if (fbListener != null) {
            fbListener.onAdDismissed();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }

    public void setFbOnly(boolean fbOnly) {
        this.fbOnly = fbOnly;
    }

    /**
     * The URL is stored before the ad shows so that the dismissal can tag place "3"; when no ad is
     * ready, the URL opens at once instead.
     */
    public void open(boolean hasPendingUrl, String url, String referrer) {
        this.hasPendingUrl = hasPendingUrl;
        this.pendingUrl = url;
        this.pendingReferrer = referrer;
        if (googleAd != null && googleAd.isAdLoaded()) {
            googleAd.show();
            // The show is logged with the name-derived place and channel "3".
            logShowAd(channelOf(googleAd.getName()), "3");
        } else {
            openPendingUrl();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Expects fbAd to exist, that is, startAds ran with a place 1001 config.
     */
    public void showFbAd() {
        String place = channelOf(fbAd.getName());
        if (fbListener != null) {
            fbListener.setClassName(place);
        }
        logShowAd(place, "1");
        
        fbAd.show();
        // Marking the ad shown stops a late onAdLoaded from notifying the listener again.
        adShown = true;
    }

    /**
     * Returns true without showing anything when the listener reports its ad ready. Otherwise it
     * shows the second ad only when fbOnly is off, the first did not fail and the second is
     * loaded.
     */
    public boolean showAd(boolean fbFailed) {
        if (listener != null && listener.isAdReady()) {
            return true;
        }
        if (!fbOnly && !fbFailed && googleAd != null && googleAd.isAdLoaded()) {
            String place = channelOf(googleAd.getName());
            if (googleListener != null) {
                googleListener.setClassName(place);
            }
            logShowAd(place, "2");
            // fbOnly is false inside this branch, so the logged type is "2".
            logBackClick(fbOnly ? "1" : "2", "2");
            googleAd.show();
            return true;
        }
        return false;
    }

    private void logBackClick(String type, String result) {
        UserBehaviorManager.logEvent(DEBUG, "beautify_theme_back_click", "cminstalled", type, "click", result);

    }

    /**
     * Opens only when the flag is set and both URL and referrer are non-empty, then clears all
     * three so a repeat call does nothing; if either is empty, the flag stays set.
     */
    public void openPendingUrl() {
        if (hasPendingUrl) {
            if (!TextUtils.isEmpty(pendingUrl) && !TextUtils.isEmpty(pendingReferrer)) {
                PlayStoreUrlHelper.openUrlWithReferrer(context, pendingUrl, pendingReferrer);
                hasPendingUrl = false;
                pendingReferrer = pendingUrl = null;
            }
        }
    }

}
