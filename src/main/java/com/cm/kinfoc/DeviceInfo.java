/*
 * Static helpers that read device and network state from Android system services: connectivity and
 * Wi-Fi status, SIM operator codes, locale, brand, model and a coded network type. getCountryCode
 * builds on getMcc, and getNetworkType calls isWifiConnected for Wi-Fi links, so a Wi-Fi
 * connection without an address reports as no connection. Each method taking a Context returns
 * false, null or a fixed code when that Context is null. Some of the integer constants are the
 * codes getNetworkType returns.
 */
package com.cm.kinfoc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceInfo {

    public static final int SIXTEEN = 16;
    public static final int FIFTEEN = 15;
    public static final int FOURTEEN = 14;
    public static final int THIRTEEN = 13;
    public static final int TWELVE = 12;
    public static final int ELEVEN = 11;
    public static final int TWO = 2;
    public static final int THIRTY_TWO = 32;
    public static final int ONE = 1;
    public static final int ZERO = 0;
    public static final int EIGHT = 8;
    public static final int FOUR = 4;
    /**
     * Returned by getNetworkType when a NullPointerException is caught; 0x20 is 32, the same value
     * as THIRTY_TWO.
     */
    public static final int NPE_CODE = 0x20;
    public static final int TWENTY = 20;
    public static final int TWENTY_SIX = 26;
    public static final String PRODUCT_ID = "90000038";
    public static final String FILE_EXT = ".txt";
    public static final String ZERO_TEXT = "0";
    /**
     * One minute in milliseconds: 60 * 1000 = 60000.
     */
    public static final int TIMEOUT_MS = 60 * 1000;
    public static final String CHANNEL_KEY = "channel";
    public static final String CHANNEL_BASE_KEY = "channelbase";

    /**
     * True only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean flag = false;
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            if ((null != netWorkInfo) && (netWorkInfo.isConnected())) {
                flag = true;
            }
        } catch (SecurityException securityException) {
            // A SecurityException, such as one raised when the network-state permission is
            // missing, counts as not connected.
            flag = false;
        }
        return flag;
    }

    public static boolean isWifiConnected(Context context) {
        boolean flag = false;
        if (context == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo;
        try {
            wifiinfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            // A failed lookup is treated like missing connection info, which gives an IP of 0.
            wifiinfo = null;
        }
        int wifi = wifiinfo == null ? 0 : wifiinfo.getIpAddress();
        boolean isWifiEnabled = wifiManager.isWifiEnabled();

        // Wi-Fi counts as connected only when the radio is enabled and an IP address is assigned,
        // so an enabled radio with IP 0 gives false.
        if (isWifiEnabled && wifi != ZERO) {
            flag = true;
        }

        return flag;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getMcc(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator string begins with the three-digit mobile country code, e.g. "31026"
        // gives "310". A null or shorter string gives null.
        String simOperator = telephonyManager.getSimOperator();
        if (simOperator != null && simOperator.length() >= 3) {
            return simOperator.substring(ZERO, 3);
        }
        return null;
    }

    public static String getLocale() {
        String code = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        // Country comes before language, e.g. country "US" and language "en" give "US_en". If
        // either part is empty, the value becomes null before filtering.
        String lan = code + "_" + language;
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(language)) {
            lan = null;
        }

        lan = InfocUtil.filterValue(lan, "cl");
        // Callers always get a string, because a null result from filterValue is replaced by
        // "NONE".
        if (lan == null) {
            lan = "NONE";
        }
        return lan;
    }

    // Maps the SIM's mobile country code to a country tag.
    public static String getCountryCode(Context context) {
        if (context == null) {
            return null;
        }
        String countryCode = getMcc(context);
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }
        int iCountryCode;
        try {
            // A non-numeric operator prefix makes parsing fail, and that yields null instead of an
            // exception.
            iCountryCode = Integer.parseInt(countryCode);
        } catch (Exception e) {
            return null;
        }
        // The US spans a range of codes, e.g. "311" parses to 311 and returns "us". Any code not
        // matched below returns null.
        if (iCountryCode >= 310 && iCountryCode <= 316) {
            return "us";
        }
        if (iCountryCode == 724) {
            return "br";
        }
        if (iCountryCode == 250) {
            return "ru";
        }
        if (iCountryCode == 404 || iCountryCode == 405) {
            return "in";
        }
        if (iCountryCode == 510) {
            return "id";
        }
        if (iCountryCode == 450 || iCountryCode == 467) {
            return "ko";
        }
        if (iCountryCode == 334) {
            return "mex";
        }
        if (iCountryCode == 520) {
            return "tha";
        }
        if (iCountryCode == 286) {
            return "tur";
        }
        if (iCountryCode == 222) {
            return "ita";
        }
        if (iCountryCode == 214) {
            return "es";
        }
        if (iCountryCode == 262) {
            return "de";
        }
        if (iCountryCode == 420) {
            return "sa";
        }
        if (iCountryCode == 452) {
            return "vn";
        }
        if (iCountryCode == 466) {
            return "tw";
        }
        if (iCountryCode == 502) {
            return "my";
        }
        if (iCountryCode == 722) {
            return "ar";
        }
        if (iCountryCode == 440) {
            return "jp";
        }
        if (iCountryCode == 732) {
            return "co";
        }
        if (iCountryCode == 460) {
            return "cn";
        }
        return null;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getMnc(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telephonyManager.getSimOperator();
        // These are the two digits after the country code, e.g. "31026" gives "26". For "310260"
        // this also gives "26", so only the first two digits of a three-digit network code are
        // kept.
        if (simOperator != null && simOperator.length() >= 5) {
            return simOperator.substring(3, 5);
        }

        return null;
    }

    // Codes: 2 Wi-Fi, 4 2G, 8 3G, 16 LTE, 1 other connection, 0 no connection or error, 32 on NullPointerException.
    public static int getNetworkType(Context context) {
        // A null context yields 1, the code also used for an unrecognized connection, not 0.
        if (context == null) {
            return ONE;
        }

        int type = ZERO;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if ((null != activeNetworkInfo) && (activeNetworkInfo.isConnected())) {
                int typeId = activeNetworkInfo.getType();
                int subtypeId = activeNetworkInfo.getSubtype();
                if (typeId == ConnectivityManager.TYPE_WIFI) {
                    // A Wi-Fi network type alone is not enough: isWifiConnected must also see an
                    // enabled radio and an IP address, otherwise the result is 0.
                    boolean bWifi = isWifiConnected(context);
                    if (bWifi) {
                        type = TWO;
                    } else {
                        type = ZERO;
                    }
                } else if (typeId == ConnectivityManager.TYPE_MOBILE) {

                    // Subtypes are grouped by generation, and any mobile subtype not listed here
                    // falls to the default of 1.
                    switch (subtypeId) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            type = FOUR;
                            break;

                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            type = EIGHT;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            type = SIXTEEN;
                            break;
                        default:
                            type = ONE;
                            break;
                    }
                } else {
                    // Connected transports other than Wi-Fi and mobile, such as Ethernet, report
                    // 1.
                    type = ONE;
                }
            } else {
                type = ZERO;
            }
        } catch (NullPointerException npe) {
            // This handler has to come before the general Exception handler, since Java rejects a
            // subclass catch placed after its superclass. It marks a NullPointerException, such as
            // one from a null system service, with the distinct code 32.
            type = NPE_CODE;
        } catch (Exception e) {
            // Any other failure prints its stack trace and reports 0, the same as no connection.
            e.printStackTrace();
            type = ZERO;
        }
        return type;
    }
}
