/*
 * Shared string constants used as event names, parameter keys and numeric code values, so that
 * every caller uses the same spelling for each one. Most of the longer names carry a beautify_
 * prefix, while the keys are short lowercase words.
 */
package com.telbenex.base.userbehavior;

public class StatKeys {
    public static final String BIG_THEME = "bigtheme";
    public static final String CLICK = "click";
    public static final String VALUE = "value";
    /**
     * VALUE_ALT holds the same string as VALUE, so the two are interchangeable wherever they are
     * compared or used as keys.
     */
    public static final String VALUE_ALT = "value";
    public static final String CLASS = "class";
    public static final String CONTEXT = "context";
    public static final String URL = "url";
    public static final String CODE = "code";
    public static final String STATUS = "status";
    /**
     * Each CODE_n holds the decimal string of n; the sequence skips 19 to 21 and 33 to 39 and ends
     * with 40.
     */
    public static final String CODE_0 = "0";
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";
    public static final String CODE_5 = "5";
    public static final String CODE_6 = "6";
    public static final String CODE_7 = "7";
    public static final String CODE_8 = "8";
    public static final String CODE_9 = "9";
    public static final String CODE_10 = "10";
    public static final String CODE_11 = "11";
    public static final String CODE_12 = "12";
    public static final String CODE_13 = "13";
    public static final String CODE_14 = "14";
    public static final String CODE_15 = "15";
    public static final String CODE_16 = "16";
    public static final String CODE_17 = "17";
    public static final String CODE_18 = "18";
    public static final String CODE_22 = "22";
    public static final String CODE_23 = "23";
    public static final String CODE_24 = "24";
    public static final String CODE_25 = "25";
    public static final String CODE_26 = "26";
    public static final String CODE_27 = "27";
    public static final String CODE_28 = "28";
    public static final String CODE_29 = "29";
    public static final String CODE_30 = "30";
    public static final String CODE_31 = "31";
    public static final String CODE_32 = "32";
    public static final String CODE_40 = "40";
    /**
     * The names from here on mix beautify_ prefixed values with plain keys such as themeid and
     * source, so the prefix alone does not mark a value's role.
     */
    public static final String THEME_SOURCE = "beautify_theme_source";
    public static final String THEME_ID = "themeid";
    public static final String SOURCE = "source";
    public static final String THEME_PRIVACY = "beautify_privacy";
    public static final String THEME_REFERRER = "beautify_referrer";
    public static final String THEME_DETAIL = "beautify_theme_detail";
    public static final String THEME_SET = "beautify_theme_set";
    public static final String THEME_RESULT = "beautify_theme_result";
    public static final String THEMEAPK_RESULT_POPUPS = "beautify_themeapk_result_popups";
    public static final String THEME_RESULT_LINE = "beautify_theme_result_line";
    public static final String THEME_OPEN = "beautify_theme_open";
    /**
     * The four ad values keep mixed-case segments such as adSDK, clickAD and ReturnAD, and exact
     * string comparisons must preserve that case.
     */
    public static final String THEME_AD_CLICK = "beautify_theme_adSDK_clickAD";
    public static final String THEME_AD_RETURN = "beautify_theme_adSDK_ReturnAD";
    public static final String THEME_AD_LOAD = "beautify_theme_adSDK_LoadAD";
    public static final String THEME_AD_SHOW = "beautify_theme_adSDK_showAD";
    public static final String THEME_SHOW_RESULT = "beautify_theme_showresult";
    public static final String THEME_BACK_CLICK = "beautify_theme_back_click";
    public static final String THEME_PRIVACY_REQUEST = "beautify_privacyrequest";
    /**
     * Several keys below shorten their constant names, for example CLICK_TIME is clktime and
     * IN_TIME is intime, so search by value when tracing where a key is used.
     */
    public static final String INLET = "inlet";
    public static final String IS_CLICK = "isclick";
    public static final String CLICK_TIME = "clktime";
    public static final String LOAD_TIME = "loadtime";
    public static final String IS_SHOW = "isshow";
    public static final String SHOW_LINE = "showline";
    public static final String SHOW_RESULT = "showresult";
    public static final String ACTION = "action";
    public static final String IN_TIME = "intime";
    public static final String SHOW_CASE = "showcase";
    /**
     * These four keys differ only in their prefixes (locker, hd, cml, cm), so a misspelled prefix
     * silently produces a different key.
     */
    public static final String LOCKER_INSTALLED = "lockerinstalled";
    public static final String HD_INSTALLED = "hdinstalled";
    public static final String CML_INSTALLED = "cmlinstalled";
    public static final String CM_INSTALLED = "cminstalled";
    /**
     * RESULT is the plain word result, distinct from SHOW_RESULT and the beautify_theme_result
     * values above.
     */
    public static final String RESULT = "result";
    public static final String PLACE = "place";
    public static final String FIRST_CLICK = "firstclick";
    public static final String SECOND_CLICK = "secondclick";
    public static final String RETENTION_SHOW = "retentionshow";
    public static final String RETENTION_CLICK = "retentionclick";
    public static final String WINDOW_SHOW = "windowshow";
}
