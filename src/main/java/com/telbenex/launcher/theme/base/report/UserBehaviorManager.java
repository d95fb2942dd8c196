/*
 * Reports user-behavior events through InfocSdk, allowing them only when the device is outside the
 * EU or consent was given, and a saved channel flag exists. logEvent encodes key/value args into
 * one parameter string and either sends it or queues it; the static queue and lock are shared with
 * the delayed job from checkFirstLaunch. About 30 s after launch, that job loads the channel,
 * pushes the device values from buildCommonValues, saves the channel flag, and, if consent allows,
 * opens reporting and flushes the queue. resolveValue caches good device readings in InfocConfig
 * so later empty readings fall back to them.
 */
package com.telbenex.launcher.theme.base.report;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cm.base.infoc.InfocSdk;
import com.cm.base.infoc.ActivityStats.InfocSwitch;
import com.cm.kinfoc.DeviceInfo;
import com.cm.kinfoc.base.InfocConfig;
import com.telbenex.launcher.cmbase.utils.AppChannelUtils;
import com.telbenex.launcher.cmbase.utils.AppEnvUtils;
import com.telbenex.launcher.cmbase.utils.DelayUtil;
import com.telbenex.launcher.theme.base.ThemeBaseActivity;
import com.telbenex.launcher.theme.base.LauncherCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Sends events through InfocSdk. Events logged before reporting is possible are queued, then
 * flushed by the delayed work scheduled on the first launch, or by the next logEvent once
 * reporting is possible.
 */
public class UserBehaviorManager {

    protected static final String TAG = "UserBehaviorManager";

    /**
     * Thirty seconds between checkFirstLaunch and its channel-loading job.
     */
    private static final long DELAY_MS = 1000 * 30;

    /**
     * One queued logEvent call, replayed unchanged by flushPendingEvents.
     */
    static class PendingEvent {

        public PendingEvent(boolean paramImmediate, String paramEventID, String paramParams) {
            this.immediate = paramImmediate;
            this.eventId = paramEventID;
            this.params = paramParams;
        }

        boolean immediate;
        String eventId;
        String params;
    }

    /**
     * Volatile so the unsynchronized first check in getInstance never sees a half-built object.
     */
    private static volatile UserBehaviorManager instance;

    private UserBehaviorManager() {}

    /**
     * Outside the EU, consent does not matter; inside it, consent is required, and in both cases
     * the channel flag must be set. For example, an EU device with consent but no channel flag
     * returns false.
     */
    public static boolean canReport() {
        boolean allowed = AppEnvUtils.hasAgreedEuropeUnion(LauncherCallbacks.getApplication());
        boolean ret_val = !AppEnvUtils.isEuropeUnionCountry(LauncherCallbacks.getApplication()) || allowed;
        return ret_val && hasChannel();
    }

    /**
     * Gives every key a value, putting a fixed fallback in place of any missing reading.
     */
    public static ContentValues buildCommonValues(Context context) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("xaid", InfocConfig.getInstance().getXaid());

        String mcc = DeviceInfo.getMcc(context);
        short value;
        if (!TextUtils.isEmpty(mcc)) {
            // A non-numeric mcc, or one outside the short range, makes Short.valueOf throw.
            value = Short.valueOf(mcc).shortValue();
        } else {
            value = 0;
        }
        contentValues.put("mcc", value);

        String ver = AppEnvUtils.getVersionCode();
        if (ver == null) {
            ver = "0";
        }
        contentValues.put("ver", ver);

        String cn = InfocConfig.getInstance().getCn();
        // Only the empty string becomes "empty"; null is stored as is.
        if ("".equals(cn)) {
            cn = "empty";
        }
        contentValues.put("cn", cn);

        String cn2 = InfocConfig.getInstance().getCn2();
        if ("".equals(cn2)) {
            cn2 = "empty";
        }
        contentValues.put("cn2", cn2);

        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        String cl = null;
        // For example, country "US" with language "en" gives "US_en"; if either part is missing,
        // cl stays null here.
        if (country != null && !country.equals("")
                && language != null && !language.equals("")) {
            cl = country + "_" + language;
        }
        // A built cl is cached under "cl"; a null one is replaced by the cached value, and "NONE"
        // is used only if nothing was cached.
        cl = resolveValue(cl, "cl");
        if (cl == null) {
            cl = "NONE";
        }
        contentValues.put("cl", cl);

        contentValues.put("apilevel",
                Integer.valueOf(InfocConfig.getInstance().getApiLevel()));

        String brand = DeviceInfo.getBrand();
        brand = resolveValue(brand, "brand");
        if (brand == null) {
            brand = "";
        }
        contentValues.put("brand", brand);

        String model = DeviceInfo.getModel();
        model = resolveValue(model, "model");
        if (model == null) {
            model = "";
        }
        contentValues.put("model", model);

        contentValues.put("rom", InfocConfig.getInstance().isRom() ? (byte) 1 : (byte) 0);
        contentValues.put("root", InfocConfig.getInstance().isRoot() ? (byte) 1 : (byte) 0);

        int nettype = DeviceInfo.getNetworkType(context);
        // Network codes 4, 8 and 16 are reported as 1; every other code passes through unchanged.
        nettype = nettype == 4 || nettype == 8 || nettype == 16 ? 1 : nettype;

        contentValues.put("nettype", nettype);
        String mnc = DeviceInfo.getMnc(context);
        mnc = resolveValue(mnc, "mnc");
        if (mnc == null) {
            // With no live or cached mnc, "-1" is used, so Short.valueOf gives -1 instead of
            // failing on null.
            mnc = "-1";
        }
        contentValues.put("mnc", Short.valueOf(mnc));

        String pn = ThemeBaseActivity.getCurrentThemeId();
        if (pn == null) {
            pn = "null";
        }

        // Reuses model, which was already stored, to hold the xaid for "xtid".
        model = InfocConfig.getInstance().getXaid();
        if (model == null) {
            model = "null";
        }
        contentValues.put("xtid", model);

        // pn still holds the current theme id here; it is reused for the cached theme tag just
        // below.
        contentValues.put("themepn", pn);
        pn = ThemeBaseActivity.getCachedThemeTag();
        if (pn == null) {
            pn = "null";
        }
        contentValues.put("tid", pn);

        int prodid = 0;
        contentValues.put("prodid", prodid);

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "0" if no gaid was ever stored.
        contentValues.put("gaid", sp.getString("key_gaid_info", "0"));
        return contentValues;
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static UserBehaviorManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (UserBehaviorManager.class) {
            if (instance == null) {
                instance = new UserBehaviorManager();
            }
        }
        return instance;
    }

    /**
     * The queue is touched only under lock, in logEvent and in the delayed job, and
     * flushPendingEvents relies on that.
     */
    private static List<PendingEvent> pendingEvents = new ArrayList<PendingEvent>();
    private static Object lock = new Object();


    /**
     * Returns the value and caches it under the key; an empty value falls back
     * to the cached one.
     */
    public static String resolveValue(String value, String key) {
        // For "uuid", a null or all-zero value is looked up in InfocConfig without being cached,
        // and the all-zero value is returned if nothing was stored.
        if (key != null) {
            if ("uuid".equalsIgnoreCase(key)) {
                if (value == null || "00000000000000000000000000000000".equals(value)) {
                    value = InfocConfig.getInstance().getValue(key);
                    if (value == null || value.length() == 0) {
                        value = "00000000000000000000000000000000";
                    }
                    return value;
                }
            }
        }

        // A non-empty value overwrites the cache entry, so the latest good reading wins.
        if (value != null && !value.equals("")) {
            if (key != null && !key.equals("")) {
                InfocConfig.getInstance().putValue(key, value);
                return value;
            } else {
                return value;
            }
        } else {
            // An empty or null value with a key returns the cached value, and an empty cached
            // value counts as null. For example, brand "" with "X" cached returns "X".
            if (key == null) {
                return null;
            } else {
                String cached_val = InfocConfig.getInstance().getValue(key);
                if (cached_val != null) {
                    if (cached_val.equals("")) {
                        return null;
                    } else {
                        return cached_val;
                    }
                } else {
                    return null;
                }
            }
        }
    }

    private static void postToWorker(Runnable runnable, long delay) {
        // Both branches post to the same DelayUtil queue, 6; a zero delay posts without waiting.
        if (0L == delay) {
            DelayUtil.post(6, runnable);
        } else {
            DelayUtil.postDelayed(6, runnable, delay);
        }
    }

    /**
     * Reports an event whose args are key/value pairs; events are queued until
     * reporting is possible.
     */
    public static void logEvent(boolean immediate, String eventID, String... args) {
        // Args must come in key/value pairs; an odd count throws before anything is queued.
        if (args.length % 2 == 1) {
            throw new IllegalArgumentException(
                    "args should be even");
        }

        StringBuilder p = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i % 2 == 0) {
                if (args[i] == null) {
                    throw new NullPointerException(
                            "key should not be null");
                }
                // For example, args ("a","1","b","2") give "a=1&b=2" when immediate is true and
                // "&a=1&b=2" when it is false. A null value appears as "=null" through string
                // concatenation.
                p.append((immediate && i == 0 ? "" : "&")
                        + args[i]);
            } else {
                p.append("=" + args[i]);
            }
        }

        // Earlier queued events are sent before this one, so events go out in the order they were
        // logged.
        synchronized (lock) {
            if (canReport()) {
                flushPendingEvents();
                InfocSdk.reportLegacy(eventID, p.toString(), immediate);
            } else {
                pendingEvents.add(new PendingEvent(immediate, eventID, p.toString()));
            }
        }
    }

    /** Sends the queued events in the order they were logged; the caller holds lock. */
    private static void flushPendingEvents() {
        // Replays events in insertion order, then empties the queue so nothing is sent twice.
        for (PendingEvent item : pendingEvents) {
            InfocSdk.reportLegacy(item.eventId, item.params, item.immediate);
        }
        pendingEvents.clear();
    }

    /**
     * Read from preferences by checkFirstLaunch on each call.
     */
    private boolean firstLauncher = false;

    /**
     * Set at the start of the delayed job, so later scheduled runs on this instance skip the work.
     */
    private boolean initialized = false;

    /**
     * False until the delayed job in checkFirstLaunch saves true.
     */
    private static boolean hasChannel() {
        SharedPreferences sharedPreferences = LauncherCallbacks.getApplication().getSharedPreferences("hasChannel", Context.MODE_PRIVATE);
        boolean hasChannel = sharedPreferences.getBoolean("hasChannel", false);
        return hasChannel;
    }

    /**
     * Checks only the channel flag, not EU consent, unlike canReport.
     */
    public void reportOpen() {
        if (hasChannel()) {
            InfocSdk.setReportState(LauncherCallbacks.getApplication().getApplicationContext(), InfocSwitch.OPEN);
        }
    }

    /**
     * The flag is cleared before the delayed work runs, so that work is scheduled on the first
     * launch, and again on later launches until the channel flag has been saved.
     */
    public void checkFirstLaunch() {
        SharedPreferences sharedPreferences = LauncherCallbacks.getApplication().getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE);
        firstLauncher = sharedPreferences.getBoolean("isFirstLauncher", true);
        if (firstLauncher) {
            // commit writes synchronously, so the next launch reads false.
            sharedPreferences.edit().putBoolean("isFirstLauncher", false).commit();
        }
        // The job is scheduled on the first launch and on every later launch until the channel
        // flag is saved.
        if (firstLauncher || !hasChannel()) {
            postToWorker(new Runnable() {
                             @Override
                             public void run() {
                                 if (!initialized) {
                                     synchronized (lock) {
                                         initialized = true;

                                         AppChannelUtils.loadChannel(LauncherCallbacks.getApplication());
                                         InfocSdk.getUploadCallback().setChannel(AppChannelUtils.getChannel(LauncherCallbacks.getApplication()));
                                         InfocSdk.updateCommonValues(LauncherCallbacks.getApplication(), buildCommonValues(LauncherCallbacks.getApplication()));

                                         SharedPreferences sharedPreferences = LauncherCallbacks.getApplication().getSharedPreferences("hasChannel", Context.MODE_PRIVATE);
                                         // The flag is saved whatever the consent state, so from
                                         // then on canReport depends only on consent.
                                         sharedPreferences.edit().putBoolean("hasChannel", true).commit();

                                         boolean allowed = AppEnvUtils.hasAgreedEuropeUnion(LauncherCallbacks.getApplication());
                                         boolean ret_val = !AppEnvUtils.isEuropeUnionCountry(LauncherCallbacks.getApplication()) || allowed;

                                         // Without consent the queue is kept; it is sent later by
                                         // the first logEvent call that finds canReport true.
                                         if (ret_val) {
                                             InfocSdk.setReportState(
                                                     LauncherCallbacks.getApplication().getApplicationContext(), InfocSwitch.OPEN);
                                             // Flush the events queued before reporting was possible
                                             flushPendingEvents();
                                         }
                                     }
                                 }
                             }
                         }
                    , DELAY_MS);
        }
    }

    /**
     * Closes reporting unconditionally, with no channel or consent check.
     */
    public void reportClose() {
        InfocSdk.setReportState(LauncherCallbacks.getApplication().getApplicationContext(), InfocSwitch.CLOSED);
    }
}
