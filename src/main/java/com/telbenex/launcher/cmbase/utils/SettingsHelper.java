package com.telbenex.launcher.cmbase.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's id from the system settings.
 */
public class SettingsHelper {

    public static String getSettingsValue(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
