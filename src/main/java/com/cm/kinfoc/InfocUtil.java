package com.cm.kinfoc;

import com.cm.kinfoc.base.InfocConfig;

/**
 * Keeps device values stable across reports through InfocConfig's value cache.
 */
public class InfocUtil {

    /** A value is cached under its key; an empty one is replaced by the cached value, if any. */
    public static String filterValue(String value, String key) {
        if (value != null && !value.isEmpty()) {
            if (key != null && !key.isEmpty()) {
                InfocConfig.getInstance().putValue(key, value);
            }
            return value;
        }
        if (key == null) {
            return null;
        }
        String cached = InfocConfig.getInstance().getValue(key);
        return cached == null || cached.isEmpty() ? null : cached;
    }
}
