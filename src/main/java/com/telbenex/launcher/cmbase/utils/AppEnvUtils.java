/*
 * Static helpers that report app and device environment values. Some read files under /proc, /sys
 * and /system directly, some query system services or Build fields, and the rest pass through to
 * DeviceInfoProvider, AppChannelUtils or SettingsHelper. The Android ID, IMEI, version name and
 * version code are cached in static fields once a lookup gives a non-null value.
 * getAndroidIdFromApp and loadPackageInfo take their context from
 * LauncherCallbacks.getApplication(), so that must return an application before they run.
 * hasAgreedEuropeUnion builds on isEuropeUnionCountry, and isLowEndDevice combines the CPU core
 * count with total memory.
 */
package com.telbenex.launcher.cmbase.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.telbenex.launcher.theme.base.LauncherCallbacks;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * This Class is to get environment value of app
 */
public class AppEnvUtils {

    private static final String TAG = "AppEnvUtils";
    private static final String MEM_TOTAL_KEY = "MemTotal:";
    private static final String KB_SUFFIX = " kB";

    /**
     * Stores the application context from setAppContext, so an Activity passed in is not held.
     * Only getAppContext reads it; the other methods here use their own context.
     */
    private static Context appContext;

    /**
     * A null in these caches means not loaded yet. A lookup that gives null is retried on the next
     * call.
     */
    private static String versionName;
    private static String versionCode;
    private static String androidId;
    private static String imei;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        AppEnvUtils.appContext = appContext.getApplicationContext();
    }

    public static String getSimOperatorName(Context context) {
        return DeviceInfoProvider.getSimOperatorName(context);
    }

    public static String getStoredValue(Context context) {
        return AppChannelUtils.getStoredValue(context);
    }

    public static String getSettingsValue(Context context) {
        return SettingsHelper.getSettingsValue(context);
    }

    public static void putPreference(Context context, String key, String value) {
        AppChannelUtils.putPreference(context, key, value);
    }

    public static String getScreenInfo() {
        return DeviceInfoProvider.getScreenInfo();
    }

    /**
     * Looks only at /system/bin/su. An exception while checking counts as absent.
     */
    public static boolean hasSuBinary() {
        boolean result;
        try {
            result = new File("/system/bin/su").exists();
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * True only when the device key is in the EU list and the isAgreeEuropeUnionProtocol flag in
     * the isFirstLauncher preferences is true. Outside that list it is false whatever flag is
     * stored.
     */
    public static boolean hasAgreedEuropeUnion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "isFirstLauncher",
                Context.MODE_PRIVATE);
        boolean isEUCountry = isEuropeUnionCountry(context);
        if(isEUCountry) {
            boolean ret = sharedPreferences.getBoolean("isAgreeEuropeUnionProtocol", false);
            return ret;
        }else{
            return false;
        }
    }

    /**
     * Shares the androidId cache with getAndroidId, so whichever of the two succeeds first fixes
     * the value for every later call, whatever context they are given.
     */
    public static String getAndroidIdFromApp() {
        if (androidId != null) { return androidId; }

        androidId =
                Settings.System.getString(LauncherCallbacks.getApplication().getContentResolver(),
                        Settings.Secure.ANDROID_ID);

        return androidId;
    }

    public static String getAndroidId(Context context) {
        if (androidId != null) { return androidId; }

        androidId =
                Settings.System.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

        return androidId;
    }

    /**
     * Synchronized so that concurrent first calls do only one lookup. versionCode serves as the
     * loaded marker because both fields are set together on success. If the lookup fails, both
     * stay null and the next getter call tries again.
     */
    private synchronized static void loadPackageInfo() {
        if (versionCode != null) { return; }

        Context context = LauncherCallbacks.getApplication();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = Integer.toString(packageInfo.versionCode);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package is not found: " + context.getPackageName());
        }
    }

    public static String getVersionName() {
        if (versionName != null) { return versionName; }
        loadPackageInfo();
        return versionName;
    }

    public static String getVersionCode() {
        if (versionCode != null) { return versionCode; }
        loadPackageInfo();
        return versionCode;
    }


    /*
     * Returns the version as "versionName.versionCode"
     */
    public static String getFullVersion() {
        if(versionCode == null || versionName == null) {
            loadPackageInfo();
        }
        // For example, versionName "2.1" and versionCode 45 give "2.1.45". If the package lookup
        // fails, both parts format as "null".
        return String.format("%s.%s", versionName, versionCode);
    }

    public static String getOsVersion() {
        return DeviceInfoProvider.getOsVersion();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceKey() {
        return DeviceInfoProvider.getDeviceKey();
    }

    public static String getDeviceKeyFromContext(Context context) {
        return DeviceInfoProvider.getDeviceKeyFromContext(context);
    }

    /**
     * Read from the default locale on each call, for example "en", so a locale change shows up at
     * once.
     */
    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    public static String getHardwareInfo() {
        return DeviceInfoProvider.getHardwareInfo();
    }

    public static String getSimOperator(Context context) {
        return DeviceInfoProvider.getSimOperator(context);
    }

    public static String getNetworkOperator(Context context) {
        return DeviceInfoProvider.getNetworkOperator(context);
    }

    /**
     * Pattern.matches needs the whole name to match, so cpu0 through cpu9 count but cpufreq,
     * cpuidle and cpu10 do not. If listFiles returns null, the NullPointerException is caught and
     * the count falls back to 1. An empty directory gives 0.
     */
    private static int countCpuCores() {
        int cpuCount = 1;
        class CpuFilter implements FileFilter {

            @Override
            public boolean accept(File pathname) {
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            cpuCount = files.length;
        } catch (Exception e) {
            cpuCount = 1;
        }

        return cpuCount;
    }

    /**
     * availMem is in bytes and is reduced to whole megabytes by integer division. For example,
     * 805306368 bytes gives 768.
     */
    private static long getAvailableMemoryMb(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.getMemoryInfo(mi);
        return (mi.availMem / 1024 / 1024);
    }

    /**
     * return total memory in KB, which is read from /proc/meminfo. While we don't check if the document exists.
     */
    private static long getTotalMemoryKb() {
        // Reads only the first line of /proc/meminfo and expects it to look like "MemTotal:
        // 3882520 kB". The text between the key and " kB" is trimmed to 3882520. It returns -1 if
        // the file can't be read, the line is empty or either marker is missing. A non-numeric
        // middle part makes Long.valueOf throw NumberFormatException.
        RandomAccessFile statFile = null;
        String memInfo = null;
        try {
            statFile = new RandomAccessFile("/proc/meminfo", "r");
            memInfo = statFile.readLine();
            statFile.close();
        } catch(IOException e) {
            e.printStackTrace();
        }

        if(TextUtils.isEmpty(memInfo)) {
            return -1;
        }

        int startIndex = memInfo.indexOf(MEM_TOTAL_KEY);
        if(startIndex == -1) {
            Log.e("CHECK", "Can't get memory total:" + memInfo);
            return -1;
        } else {
            startIndex = startIndex + MEM_TOTAL_KEY.length();
        }

        int endIndex = memInfo.indexOf(KB_SUFFIX);
        if(endIndex == -1) {
            Log.e("CHECK", "Can't get memory total:" + memInfo);
            return -1;
        }
        String memStr = memInfo.substring(startIndex, endIndex).trim();
        Log.d("CHECK", "RAM:" + memStr);
        return Long.valueOf(memStr);
    }

    public static boolean hasEnoughFreeMemory(Context context) {
        // The test is strictly greater than, so exactly 256 MB available counts as not enough.
        return getAvailableMemoryMb(context) > 256L;
    }

    public static boolean isLowEndDevice() {
        // The memory file is read only when there are at least 2 cores. A failed read returns -1
        // and so also counts as low-end. The limit is 1,024,000 kB.
        return countCpuCores() < 2 || getTotalMemoryKb() <= 1000 * 1024;
    }

    public static String getCpuCoreCountString() {
        return Integer.toString(countCpuCores());
    }

    /**
     * Gives an empty string if reading Build.SERIAL throws.
     */
    public static String getSerial() {
        String retstr = "";
        try {
          retstr = Build.SERIAL;
        }
        catch (Exception e) {
        }
        return retstr;
    }

    /**
     * Any exception from the telephony lookup is swallowed and leaves imei null. In that case this
     * call returns null and the next call tries again.
     */
    public static String getImei(Context context){
        if ( imei == null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            }
            catch (Exception ignored) {
            }
        }
        return imei;
    }

    /**
     * Never returns null. It gives an empty string when the Wi-Fi service, connection info or
     * address is missing, or when a call throws.
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan == null ? null : wifiMan.getConnectionInfo();

            macAddress = wifiInfo == null ? null : wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return macAddress == null ? "" : macAddress;
    }

    /**
     * Strips colons only, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff" and an empty address stays
     * empty.
     */
    public static String getMacAddressCompact(Context context) {
        String macAddress = getMacAddress(context);
        return macAddress.replace(":", "");
    }

    public static String getCarrierName(Context context) {
        return AppChannelUtils.getCarrierName(context);
    }

    /**
     * Checks the device key against the list of country codes treated as European Union regions.
     */
    public static boolean isEuropeUnionCountry(Context context) {
        // Exact string comparison against a fixed set of keys. A null key or any value not listed
        // gives false. Supporting another key means adding another equals clause here.
        String strDeviceKey = AppEnvUtils.getDeviceKeyFromContext(context);
        boolean isEUCountry = "232".equals(strDeviceKey) || "206".equals(strDeviceKey)
                || "284".equals(strDeviceKey) || "280".equals(strDeviceKey)
                || "219".equals(strDeviceKey) || "230".equals(strDeviceKey)
                || "238".equals(strDeviceKey) || "288".equals(strDeviceKey)
                || "290".equals(strDeviceKey) || "248".equals(strDeviceKey)
                || "244".equals(strDeviceKey) || "208".equals(strDeviceKey)
                || "308".equals(strDeviceKey) || "340".equals(strDeviceKey)
                || "742".equals(strDeviceKey) || "543".equals(strDeviceKey)
                || "546".equals(strDeviceKey) || "547".equals(strDeviceKey)
                || "647".equals(strDeviceKey) || "262".equals(strDeviceKey)
                || "202".equals(strDeviceKey) || "216".equals(strDeviceKey)
                || "272".equals(strDeviceKey) || "222".equals(strDeviceKey)
                || "247".equals(strDeviceKey) || "246".equals(strDeviceKey)
                || "270".equals(strDeviceKey) || "278".equals(strDeviceKey)
                || "204".equals(strDeviceKey) || "260".equals(strDeviceKey)
                || "268".equals(strDeviceKey) || "226".equals(strDeviceKey)
                || "231".equals(strDeviceKey) || "293".equals(strDeviceKey)
                || "214".equals(strDeviceKey) || "240".equals(strDeviceKey)
                || "234".equals(strDeviceKey) || "235".equals(strDeviceKey)
                || "266".equals(strDeviceKey) || "346".equals(strDeviceKey)
                || "348".equals(strDeviceKey) || "350".equals(strDeviceKey)
                || "354".equals(strDeviceKey) || "376".equals(strDeviceKey)
                || "750".equals(strDeviceKey) || "273".equals(strDeviceKey)
                || "295".equals(strDeviceKey) || "242".equals(strDeviceKey);
        return isEUCountry;
    }

    public static String getDisplayInfo(Context context) {
        return DeviceInfoProvider.getDisplayInfo(context);
    }

    public static String getNetworkName(Context context) {
        return DeviceInfoProvider.getNetworkName(context);
    }

    public static String getNetworkInfo(Context context) {
        return DeviceInfoProvider.getNetworkInfo(context);
    }
}
