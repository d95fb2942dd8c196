package com.telbenex.launcher.cmbase.utils;

/**
 * Reads Android system properties, which the SDK hides, by reflection.
 */
public class SystemPropertiesUtils {

    /** The default when the property is unset or cannot be read. */
    public static String get(String key, String defValue) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, defValue);
            return value == null ? defValue : (String) value;
        } catch (Exception e) {
            return defValue;
        }
    }
}
