package com.telbenex.launcher.cmbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

/**
 * The install channel (cn) and sub-channel (cn2) the install referrer gives, kept in preferences.
 */
public class AppChannelUtils {
    private static final String PREFS = "channel";
    private static final String KEY_CN = "cn";
    private static final String KEY_CN2 = "cn2";
    private static String channel;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the channel and sub-channel. */
    public static void putPreference(Context context, String cn, String cn2) {
        prefs(context).edit().putString(KEY_CN, cn).putString(KEY_CN2, cn2).commit();
        channel = cn;
    }

    /** Reads the stored channel again. */
    public static void loadChannel(Context context) {
        channel = prefs(context).getString(KEY_CN, "");
    }

    /** The channel, "" before the referrer gave one. */
    public static String getChannel(Context context) {
        if (channel == null) {
            loadChannel(context);
        }
        return channel;
    }

    /** The sub-channel, "" before the referrer gave one. */
    public static String getStoredValue(Context context) {
        return prefs(context).getString(KEY_CN2, "");
    }

    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
