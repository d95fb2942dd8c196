/*
 * Provides one shared instance whose methods mostly forward a Context or code to static methods of
 * u674u1427. The exception is ˉᵢ(Context), which returns 18 instead of the status whenever
 * u674u1427.ᵎˋ returns true for that context and status. Its own logic maps an error code to a
 * resolution Intent through u1427u2c9. For codes 1 and 2 that Intent is keyed by a dash-separated
 * tag built from the version constant, session id, package name and app version code. The Intent
 * can also be wrapped in a PendingIntent.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.u1427u2c9;

public class u2071u2ce
{
    public static final String ᵎˋ = "com.google.android.gms";
    public static final int ˉᵢ = u674u1427.ˉᵢ;
    /**
     * Eagerly created singleton handed out by the static ˉᵢ(); the constructor is package-private.
     */
    private static final u2071u2ce ˊـ = new u2071u2ce();

    u2071u2ce()
    {
    }

    // Builds a tag of the form gcore_<version>-<sessionId>-<package>-<app version code>
    private String ᵎˋ(@Nullable Context context, @Nullable String sessionId)
    {
        // Empty parts still keep their dashes: with a null context and an empty sessionId the
        // result is gcore_, the version constant, then three dashes.
        StringBuilder builder = new StringBuilder();
        builder.append("gcore_");
        builder.append(ˉᵢ);
        builder.append("-");
        if (!TextUtils.isEmpty(sessionId))
        {
            builder.append(sessionId);
        }
        builder.append("-");
        if (context != null)
        {
            builder.append(context.getPackageName());
        }
        builder.append("-");
        if (context != null)
        {
            try
            {
                PackageManager packageManager = context.getPackageManager();
                builder.append(packageManager.getPackageInfo(context.getPackageName(), 0).versionCode);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // If the package cannot be found, the tag is returned without a version code and
                // ends in a dash.
                return builder.toString();
            }
        }
        return builder.toString();
    }

    public static u2071u2ce ˉᵢ()
    {
        return ˊـ;
    }

    public int ˉᵢ(Context context)
    {
        int nonResolvableStatus = u674u1427.ˉᵢ(context);
        if (u674u1427.ᵎˋ(context, nonResolvableStatus))
        {
            return 18;
        }
        return nonResolvableStatus;
    }

    public void ᵎˋ(Context context) throws lanbelio, u2cau640
    {
        u674u1427.ᵎˋ(context);
    }

    public int ʿ(Context context)
    {
        return u674u1427.ⁱˎ(context);
    }

    @Nullable
    public String ﾞˏ(Context context)
    {
        return u674u1427.ﾞˏ(context);
    }

    public String ˊـ(int errorCode)
    {
        return u674u1427.ˉᵢ(errorCode);
    }

    @Nullable
    public Intent ˉᵢ(Context context, int errorCode, @Nullable String sessionId)
    {
        // Codes 1 and 2 get an Intent keyed by the package tag, code 3 one for the package alone,
        // and code 42 a no-argument one; any other code yields null.
        switch (errorCode)
        {
            case 1:
            case 2:
            {
                String key = ᵎˋ(context, sessionId);
                return u1427u2c9.ˉᵢ("com.google.android.gms", key);
            }
            case 3:
            {
                return u1427u2c9.ˉᵢ("com.google.android.gms");
            }
            case 42:
            {
                return u1427u2c9.ˉᵢ();
            }
            default:
            {
                return null;
            }
        }
    }

    @Deprecated
    @Nullable
    public Intent ᵎˋ(int errorCode)
    {
        // Passes no context or session, so for codes 1 and 2 the tag has empty session, package
        // and version parts.
        return ˉᵢ(null, errorCode, null);
    }

    @Nullable
    public PendingIntent ˉᵢ(Context context, int errorCode, int requestCode)
    {
        return ˉᵢ(context, errorCode, requestCode, null);
    }

    @Nullable
    public PendingIntent ˉᵢ(Context context, int errorCode, int requestCode, @Nullable String sessionId)
    {
        Intent intent = ˉᵢ(context, errorCode, sessionId);
        // No Intent for this code means no PendingIntent either, so callers must handle null.
        if (intent == null)
        {
            return null;
        }
        // 268435456 is PendingIntent.FLAG_UPDATE_CURRENT, so an existing matching PendingIntent
        // keeps its identity but gets this Intent's extras.
        return PendingIntent.getActivity(context, requestCode, intent, 268435456);
    }

    public void ˊـ(Context context)
    {
        u674u1427.ˊـ(context);
    }

    public boolean ˉᵢ(Context context, String packageName)
    {
        return u674u1427.ˉᵢ(context, packageName);
    }

    public boolean ˉᵢ(Context context, int errorCode)
    {
        return u674u1427.ᵎˋ(context, errorCode);
    }

    public boolean ˉᵢ(int errorCode)
    {
        return u674u1427.ﾞˏ(errorCode);
    }
}
