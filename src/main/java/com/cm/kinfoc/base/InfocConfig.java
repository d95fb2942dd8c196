/*
 * Gathers the device and app values that reports carry. Each getter reads its value fresh from the
 * application context, the platform or a helper on every call, and nothing is kept in fields. It
 * also keeps a private preferences file of string values. It holds the process-wide network
 * adapter that ReportManager posts through, and it supplies the folder where unsent packets wait.
 */
package com.cm.kinfoc.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.cm.depends.AppUtils;
import com.cm.depends.InfocNetworkAdapter;
import com.telbenex.launcher.cmbase.utils.AppChannelUtils;
import com.telbenex.launcher.cmbase.utils.AppEnvUtils;
import com.telbenex.launcher.cmbase.utils.RootBinaryFinder;
import com.telbenex.launcher.theme.base.LauncherCallbacks;

import java.io.File;

/**
 * The device and app values the stats SDK reports, its value cache and its cache folder.
 */
public class InfocConfig {
    private static final String VALUES = "infoc_values";
    private static InfocConfig instance;
    /**
     * Static, and null until setNetworkAdapter is called. While it is null, ReportManager's send
     * returns false, so packets stay in the cache.
     */
    private static InfocNetworkAdapter networkAdapter;

    public static synchronized InfocConfig getInstance() {
        if (instance == null) {
            instance = new InfocConfig();
        }
        return instance;
    }

    public static void setNetworkAdapter(InfocNetworkAdapter adapter) {
        networkAdapter = adapter;
    }

    public static InfocNetworkAdapter getNetworkAdapter() {
        return networkAdapter;
    }

    private static Context context() {
        return LauncherCallbacks.getApplication();
    }

    public String getXaid() {
        return AppEnvUtils.getAndroidId(context());
    }

    public String getCn() {
        return AppChannelUtils.getChannel(context());
    }

    public String getCn2() {
        return AppChannelUtils.getStoredValue(context());
    }

    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /** Whether the app came with the system image. */
    public boolean isRom() {
        return AppUtils.isSystemApp(context());
    }

    public boolean isRoot() {
        return RootBinaryFinder.getInstance().isRooted();
    }

    public String getValue(String key) {
        return context().getSharedPreferences(VALUES, Context.MODE_PRIVATE).getString(key, null);
    }

    public void putValue(String key, String value) {
        SharedPreferences.Editor editor = context().getSharedPreferences(VALUES, Context.MODE_PRIVATE).edit();
        // apply writes to disk in the background, but getValue in the same process sees the new
        // value at once.
        editor.putString(key, value).apply();
    }

    /** Where reports that could not be sent wait. */
    public File getDirectory() {
        File dir = new File(context().getFilesDir(), "infoc");
        // mkdirs runs on every request, so the folder exists before ReportManager lists packets or
        // writes them there.
        dir.mkdirs();
        return dir;
    }
}
