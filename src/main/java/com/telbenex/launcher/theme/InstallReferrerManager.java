/*
 * Fetches the Play install referrer once per install, stores channel values through AppEnvUtils
 * and reports the outcome as a "beautify_referrer" event. init connects only while a flag in the
 * default shared preferences is unset. connect builds a client and starts a connection whose setup
 * callback reads the data, reports a failure, or schedules a retry. A successful read writes the
 * flag and then releases the client and the handler. The single instance is created lazily by the
 * holder class.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.telbenex.launcher.cmbase.utils.AppEnvUtils;
import com.telbenex.launcher.theme.base.report.UserBehaviorManager;

import java.util.HashMap;
import java.util.Map;

public class InstallReferrerManager {
    private final static String TAG = "InstallReferrerManager";
    /**
     * Checked in the retry branch; retryCount is never reset, so one instance makes at most three
     * reconnect attempts in its lifetime.
     */
    private static final int maxRetries = 3;
    private int retryCount = 0;
    private InstallReferrerClient referrerClient;
    /**
     * Bound to the looper of the thread that creates the singleton; release sets it to null.
     */
    private Handler handler = new Handler();
    private final static String initFlagKey = "IS_INSTALL_REFERRER_INIT";
    private final static String clickIdKey = "clickid";
    private final static String siteIdKey = "af_siteid";
    private final static String pidKey = "pid";
    private final static String utmSourceKey = "utm_source";
    /**
     * Local codes reported through onConnectFailure, apart from the setup response codes the
     * listener passes on.
     */
    private final static int ERROR_CONNECT_NULL = 10;
    private final static int ERROR_NULL_REFERRER = 11;

    private InstallReferrerManager() {

    }

    public static final InstallReferrerManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Joins pid, af_siteid and clickid with "#", in that order. For example
     * "pid=abc&af_siteid=s1&clickid=x9" gives "abc#s1#x9", "pid=abc&clickid=x9" gives "abc#x9",
     * and af_siteid alone gives "s1#". A pair that does not split into exactly two parts, such as
     * "a=b=c", is dropped, and a repeated key keeps its last value. The result is null when none
     * of the three keys is present.
     */
    private String parseReferrerParams(String referrerUrl) {
        if (TextUtils.isEmpty(referrerUrl)) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String[] keyVals = referrerUrl.split("&");
            String[] keyVal;
            for (int i = 0; keyVals != null && i < keyVals.length; i++) {
                keyVal = keyVals[i].split("=");
                if (keyVal != null && keyVal.length == 2) {
                    params.put(keyVal[0], keyVal[1]);
                }
            }
        } catch (Exception ignored) {

        }

        if (params.containsKey(pidKey)) {
            stringBuilder.append(params.get(pidKey)).append("#");
        }

        if (params.containsKey(siteIdKey)) {
            stringBuilder.append(params.get(siteIdKey)).append("#");
        }

        if (params.containsKey(clickIdKey)) {
            stringBuilder.append(params.get(clickIdKey));
        }

        String params2 = stringBuilder.toString();
        return TextUtils.isEmpty(params2) ? null : params2;
    }

    private void onConnectFailure(int code) {
        Log.d(TAG, "InstallReferrerManager:connectFailure:errorCode=" + code);
        // A failure is reported with url "0", zero times and value "2".
        reportReferrer(code, "0", 0, 0, false);
    }

    /**
     * value is "1" when the instant flag is set and "2" otherwise; it is public static so it can
     * be called without the singleton.
     */
    public static void reportReferrer(int code, String referrerUrl, long referrerClickTime, long appInstallTime, boolean instantExperienceLaunched) {
        UserBehaviorManager.logEvent(true, "beautify_referrer",
                "code", String.valueOf(code),
                "url", referrerUrl,
                "clktime", String.valueOf(referrerClickTime),
                "intime", String.valueOf(appInstallTime),
                "value", instantExperienceLaunched ? "1" : "2");
    }

    private InstallReferrerStateListener createConnectionListener(final Context context) {
        return new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerServiceDisconnected() {

            }

            @Override
            public void onInstallReferrerSetupFinished(int i) {
                // These are InstallReferrerClient response codes. 0 (OK) reads the data, and 2
                // (feature not supported) is reported once with no retry. 1 (service unavailable)
                // is reported and then falls through into the retry branch. Any other code retries
                // without a report.
                switch (i) {
                    case 0:
                        handleReferrerData(context);
                        break;
                    case 2:
                        onConnectFailure(i);
                        break;
                    case 1:
                        onConnectFailure(i);
                        // Trying to reconnect
                    default:
                        // Each retry waits 2000 ms and calls connect again, which builds a new
                        // client; once the cap is reached everything is released.
                        if (retryCount < maxRetries) {
                            retryCount++;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    connect(context);
                                }
                            }, 2000);
                        } else {
                            // max retry count reached, release resources.
                            release();
                        }
                        break;
                }
            }
        };
    }

    private void connect(Context context) {
        try {
            // Exceptions from building or starting the client are only printed, so neither a
            // report nor a retry follows.
            referrerClient = InstallReferrerClient.newBuilder(context).build();
            final InstallReferrerStateListener listener = createConnectionListener(context);
            referrerClient.startConnection(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleReferrerData(Context context) {
        // A cleared client is reported as 10; a RemoteException or a null response is reported as
        // 11.
        if (referrerClient == null) {
            onConnectFailure(ERROR_CONNECT_NULL);
            return;
        }
        String referrerUrl = null;

        ReferrerDetails response = null;
        try {
            response = referrerClient.getInstallReferrer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (response == null) {
            onConnectFailure(ERROR_NULL_REFERRER);
            return;
        }
        referrerUrl = response.getInstallReferrer();
        final long referrerClickTime = response.getReferrerClickTimestampSeconds();
        final long appInstallTime = response.getInstallBeginTimestampSeconds();
        final boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
        Log.d(TAG, "InstallReferrerManager:handleData:referrerUrl=" + referrerUrl +
                ", referrerClickTime=" + referrerClickTime +
                ", appInstallTime=" + appInstallTime +
                ", instantExperienceLaunched=" + instantExperienceLaunched);
        // Takes the first pair whose key, trimmed and lower-cased, is utm_source, keeping its
        // value as is; for example "UTM_Source =ads&x=1" gives "ads".
        String cn = null;
        try {
            if (!TextUtils.isEmpty(referrerUrl)) {
                String[] keyVals = referrerUrl.split("&");
                if (keyVals.length > 0) {
                    for (int i = 0; i < keyVals.length; i++) {
                        String[] keyVal = keyVals[i].split("=");
                        if (keyVal.length == 2
                                && utmSourceKey.equals(keyVal[0].trim().toLowerCase())) {
                            cn = keyVal[1];
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // fall back to the default channel when no utm_source was found
            if (TextUtils.isEmpty(cn)) {
                // The finally block runs even after a parse exception, so both values are stored
                // whenever a response was read; cn2 may be null.
                cn = "10000000";
            }
            String cn2 = parseReferrerParams(referrerUrl);
            Log.d(TAG, "handleData:cn=" + cn + ", cn2=" + cn2);
            AppEnvUtils.putPreference(context, cn, cn2);
        }
        // The stored channel, not the raw referrer, goes in the url field with code 0.
        reportReferrer(0, cn, referrerClickTime, appInstallTime, instantExperienceLaunched);
        // The flag is set only on this path, so any failure lets init try again on the next
        // launch.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit()
                .putBoolean(initFlagKey, true).apply();

        // Ends the connection and removes any pending retry callbacks.
        release();
    }

    public void init(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isInstallReferrerInit =
                preferences.getBoolean(initFlagKey, false);
        Log.d(TAG, "InstallReferrerManager:init:isInstallReferrerInit=" + isInstallReferrerInit);
        if (!isInstallReferrerInit) {
            connect(context);
        }
    }

    public void release() {
        if (referrerClient != null) {
            referrerClient.endConnection();
            referrerClient = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private static class SingletonHolder {
        private static final InstallReferrerManager instance = new InstallReferrerManager();
    }
}
