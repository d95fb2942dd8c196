/*
 * Compile-time feature switches and a default theme name. Because they are static final constants,
 * every class that reads one must be recompiled after the value changes.
 */
package com.telbenex.base.userbehavior;

public class FeatureFlags {

    public static final boolean ENABLE_LOCKER = true;
    public static final boolean ENABLE_DEBUG_LOG = false;
    public static final boolean ENABLE_THEME_CACHE = true;
    public static final boolean ENABLE_REFERRER = true;
    public static final String DEFAULT_THEME = "themedefault";
    public static final boolean ENABLE_AD_SDK = true;
    public static final boolean ENABLE_PRIVACY_DIALOG = false;
}
