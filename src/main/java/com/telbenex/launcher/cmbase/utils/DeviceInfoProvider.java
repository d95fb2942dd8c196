/*
 * Turns device facts into strings: operator codes and names from the telephony service, screen
 * size and density, OS release and hardware, the region code, and the active network's type. The
 * operator getters look up the telephony service through a private helper, and the network getters
 * look up the active network through another. Each falls back to an empty string or "none" when
 * the service or network is absent, so those paths return a fallback string instead of failing.
 */
package com.telbenex.launcher.cmbase.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.cm.kinfoc.DeviceInfo;
import com.telbenex.launcher.theme.base.LauncherCallbacks;

/**
 * Device, screen, operator and network facts.
 */
public class DeviceInfoProvider {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : tm.getSimOperatorName();
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : tm.getSimOperator();
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : tm.getNetworkOperator();
    }

    /** "width x height @ dpi" of the screen. */
    public static String getScreenInfo() {
        // Reads the system resources rather than a context's. For example, 1080, 2340 and 440 give
        // "1080x2340@440".
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels + "@" + dm.densityDpi;
    }

    public static String getDisplayInfo(Context context) {
        // Unlike getScreenInfo, this uses the given context's resources and leaves out the
        // density.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getHardwareInfo() {
        return Build.HARDWARE;
    }

    /** The mobile country code, which decides the device's region. */
    public static String getDeviceKeyFromContext(Context context) {
        return DeviceInfo.getMcc(context);
    }

    public static String getDeviceKey() {
        // Same as getDeviceKeyFromContext, with the launcher's application as the context.
        return getDeviceKeyFromContext(LauncherCallbacks.getApplication());
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the connectivity service is missing or no network is active; both callers turn
        // that into "none".
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getNetworkName(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "none" : info.getTypeName();
    }

    public static String getNetworkInfo(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Joins type and subtype with a slash, for example "MOBILE/LTE" on a cellular connection.
        return info == null ? "none" : info.getTypeName() + "/" + info.getSubtypeName();
    }
}
