package com.telbenex.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

public class PlayStoreUrlHelper {

    public static final String PARAM_THEME_APK = "_themeapk";
    public static final String PARAM_LK = "_lk";

    private static final String TAG = "UrlHandler";
    public static final String EMPTY = "";
    private static final String STORE_APPS_URL = "https://play.google.com/store/apps";
    public static final String STORE_DETAILS_URL = "https://play.google.com/store/apps/details?";
    public static final String PARAM_DT = "_dt";
    public static final String PARAM_BT = "_bt";
    public static final String PARAM_AAP = "_aap";
    public static final String PARAM_TQ = "_tq";
    public static final String PARAM_PS = "_ps";
    public static final String PARAM_MN = "_mn";
    /**
     * This is the URL-encoded form of "referrer=utm_source=", used both to locate and to write the
     * utm_source value.
     */
    public static final String REFERRER_PARAM = "referrer=utm_source%3D";
    /**
     * The value starts empty and is replaced only by non-null values passed to setReferrer.
     */
    private static String referrer = EMPTY;

    public static String getReferrer() {
        return referrer;
    }

    /**
     * Append referrer to url, or replace the utm_source referrer it already has.
     */
    public static String appendReferrer(String referrer, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        final String referPrefix = "&" + REFERRER_PARAM;
        // Any occurrence of "referrer" takes this branch. If REFERRER_PARAM itself is absent,
        // split yields one part and the url is returned unchanged.
        if (url.contains("referrer")) {
            String newUrl = url;
            String[] split = url.split(REFERRER_PARAM);
            if (split.length > 1) {
                // The old value runs up to the next '&' or to the end of the url. Example:
                // "...&referrer=utm_source%3Dabc&x=1" with referrer "new" becomes
                // "...&referrer=utm_source%3Dnew&x=1".
                String refer = split[1];
                int ind = refer.indexOf("&");
                String oldReferrer;
                if (ind >= 0) {
                    oldReferrer = refer.substring(0, ind);
                } else {
                    oldReferrer = refer;
                }
                String r = REFERRER_PARAM + oldReferrer;
                newUrl = url.replace(r, REFERRER_PARAM + referrer);
            }
            return newUrl;
        } else {
            StringBuilder sb = new StringBuilder();
            // The new part is always joined with '&'. Example: "...details?id=p" with "s" becomes
            // "...details?id=p&referrer=utm_source%3Ds".
            sb.append(url).append(referPrefix).append(referrer);
            return sb.toString();
        }
    }

    // Appends extraReferrer, then baseReferrer, to the url's "referrer" query parameter
    private static String addReferrerToUri(String url, String baseReferrer, String extraReferrer) {
        if (url == null || !url.contains("referrer")) {
            return url;
        }

        // When both values are null or empty, there is nothing to add.
        if (TextUtils.isEmpty(baseReferrer) && TextUtils.isEmpty(extraReferrer)) {
            return url;
        }

        // The query is rebuilt from the set of parameter names, so a repeated key keeps only its
        // first value. getQueryParameter decodes values and appendQueryParameter re-encodes them.
        Uri uri = Uri.parse(url);
        Set<String> params = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String key : params) {
            String value = uri.getQueryParameter(key);
            if (key.equals("referrer")) {
                // Example: with referrer "a", extra "b" and base "c", the result is "abc".
                if (extraReferrer != null) {
                    value += extraReferrer;
                }
                if (baseReferrer != null) {
                    value += baseReferrer;
                }
            }
            builder.appendQueryParameter(key, value);
        }
        return builder.toString();
    }

    public static void openUrl(Context context, String url) {
        openUrlWithReferrer(context, url, null);
    }

    public static void openUrlWithReferrer(Context context, String url, String postReferrer) {
        // The stored static referrer goes after postReferrer. A url without a "referrer" parameter
        // is opened unchanged.
        openStoreUrl(context, addReferrerToUri(url, referrer, postReferrer));
    }

    public static void setReferrer(String site) {
        // Null is ignored, so the stored referrer never becomes null.
        if (site != null) {
            referrer = site;
        }
    }

    public static boolean isPlayDetailsUrl(String storeUrl) {
        // storeUrl must not be null. The result is true only when the "id" parameter is present
        // and non-empty.
        if (!storeUrl.startsWith(STORE_DETAILS_URL)) {
            return false;
        }
        Uri uri = Uri.parse(storeUrl);
        final String paramKey = "id";
        String pName = uri.getQueryParameter(paramKey);
        return !TextUtils.isEmpty(pName);
    }

    public static boolean isPlayStoreUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(STORE_APPS_URL);
    }

    public static boolean openStoreUrl(Context context, String storeUrl) {
        if (context == null) {
            return false;
        }
        if (storeUrl == null) {
            return false;
        }
        Uri storeUri = Uri.parse(storeUrl);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, storeUri);
        // Restricting the intent to this package aims it at the Play Store app. If that app cannot
        // resolve the intent, the generic fallback below runs.
        marketIntent.setPackage("com.android.vending");
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager pm = context.getPackageManager();
        boolean isMarketIntentResolved = pm.resolveActivity(marketIntent, 0) != null;
        if (isMarketIntentResolved) {
            try {
                context.startActivity(marketIntent);
                return true;
            } catch (ActivityNotFoundException e) {
                // the device doesn't have a matching activity available,
                // fallback to normal handling
            }
        }
        String marketUrl;
        int ind;
        if (!storeUrl.startsWith("market://") && (ind = storeUrl.indexOf("?")) >= 0) {
            marketUrl = "market://details" + storeUrl.substring(ind);
        } else {
            marketUrl = storeUrl;
        }
        return tryStartIntent(context, marketUrl, storeUrl);
    }

    /**
     * Opens url with any matching handler, or otherwise fallbackUrl. Returns true only if
     * startActivity completed without ActivityNotFoundException.
     */
    public static boolean tryStartIntent(Context context, String url, String fallbackUrl) {
        if (context == null) {
            return false;
        }

        if (url == null) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager pm = context.getPackageManager();
        boolean isIntentResolved = pm.resolveActivity(intent, 0) != null;
        if (isIntentResolved) {
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // the device doesn't have a matching activity available,
                // fallback to normal handling
            }
        }

        // This avoids a second attempt that would only repeat the first.
        if (fallbackUrl == null || url.equals(fallbackUrl)) {
            return false;
        }

        // The same intent is reused with new data, and its NEW_TASK flag is already set.
        intent.setData(Uri.parse(fallbackUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        isIntentResolved = pm.resolveActivity(intent, 0) != null;
        if (isIntentResolved) {
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
        return false;
    }

}
