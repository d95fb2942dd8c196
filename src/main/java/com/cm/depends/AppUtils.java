/*
 * Static helpers for an Android app: random numbers from two generators, package lookups through
 * PackageManager, null-tolerant closing of cursors, streams and zip files, and a few fixed-value
 * getters. The package lookups swallow failures and report them as an empty string, null or false,
 * so callers test those results instead of catching exceptions. isSystemApp builds on getApkPath,
 * and isGoogleFrameworkSystem builds on isPackageInstalled and getPackageInfo2.
 */
package com.cm.depends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.util.Random;
import java.util.zip.ZipFile;

public class AppUtils {
	/**
	 * Seeded from the clock on first use by randomInt or randomIntRange, then shared by both.
	 */
	static Random sRandom;
	
	private static String cachedValue = null;
	public static final int SDK_KITKAT = 19;
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * Created eagerly and used as its own lock, so concurrent nextRandomDouble calls draw one
	 * after another.
	 */
	private static Random syncRandom = new Random(System.currentTimeMillis());
	public static double nextRandomDouble() {
		synchronized(syncRandom) {
			return syncRandom.nextDouble();
		}
		
	}
	
	public static int randomInt(int range) {
		if (sRandom == null) {
			sRandom = new Random(System.currentTimeMillis());
		}
		// range must be positive or nextInt throws IllegalArgumentException; the result lies in
		// [0, range).
		return sRandom.nextInt(range);
	}
	
	/**
	 * @return a random int in range [begin, end)
	 * @param begin
	 * @param end
	 */
	public static int randomIntRange(int begin, int end) {
		if (sRandom == null) {
			sRandom = new Random(System.currentTimeMillis());
		}
		// end must exceed begin. For begin 5 and end 8 the bound is 3, giving 5, 6 or 7. If end <=
		// begin, or end - begin overflows to a non-positive int, nextInt throws
		// IllegalArgumentException.
		return begin + sRandom.nextInt(end - begin);
	}
	
	@SuppressLint("SdCardPath")
	public static String getApkPath(Context context, String packageName) {
		// A null or empty name returns the same empty string as an unknown package.
		if (TextUtils.isEmpty(packageName)) {
			return "";
		}
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			// publicSourceDir is the path of the publicly readable APK.
			return applicationInfo.publicSourceDir;
		} catch (NameNotFoundException e) {
			e.printStackTrace();			
			return "";
		}
	}
	
	public static void closeQuietly(Cursor cursor) {
		if (cursor == null) {
			return;
		}
		try {
			cursor.close();
		} catch (Exception e) {

		}
	}
	
	public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
        	closeable.close();
        } catch (Exception e) {
        }
    }
	public static void closeQuietly(ZipFile closeable) {
        if (closeable == null) {
            return;
        }
        try {
        	closeable.close();
        } catch (Exception e) {

        }
    }
	/**
	 * @param context
	 * @return true if this app is located in /system/app/
	 */
	public static boolean isSystemApp(Context context) {
		// An empty path means the lookup of this app's own package failed, which counts as not a
		// system app.
		String str = AppUtils.getApkPath(context, context.getPackageName());
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		// Only the /system/app/ prefix is checked, so APKs in other system directories give false.
		return str.startsWith("/system/app/");
	}
	
	public static synchronized String getEmptyString() {
        return "";
    }
	public static int getZeroLong() {
	    // The long product is 999999 * 0, so the cast result is 0.
	    return (int) (0 + (long)(1000000 - 1) * 0);
    }
	
	public static int getZero() {
	    return 0;
    }
	public static int getDefaultCode(Context context)
    {
        return 0;
    }
	public static PackageInfo getPackageInfo2(Context context, String pkgName) {
	    PackageInfo info = null;
	    if (context == null || pkgName == null) {
	        return info;
	    }
	    try {
	        // Any exception, including NameNotFoundException, leaves info null.
	        info = context.getPackageManager().getPackageInfo(pkgName,
	                PackageManager.GET_GIDS);
	    } catch (Exception e) {

	    }
	    return info;
	}
	public static boolean isPackageInstalled(Context context, String pkgName) {
        boolean result = false;
        if (context == null || pkgName == null) {
            return result;
        }
        try {
            context.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_GIDS);
            // Reached only when getPackageInfo did not throw, which marks the package as present.
            result = true;
        } catch (Exception e) {
        }
        return result;
    }
	
	public static boolean isGoogleFrameworkSystem(Context context) {
        boolean isSystem = false;
        // Without com.android.vending installed, com.google.android.gsf is never queried.
        if (!isPackageInstalled(context, "com.android.vending")) {
            return false;
        }
        PackageInfo pkgInfo = getPackageInfo2(context, "com.google.android.gsf");
        if (pkgInfo != null) {
            int flag = pkgInfo.applicationInfo.flags;
            // True only when the FLAG_SYSTEM bit is set. A missing gsf package leaves the result
            // false.
            if ((flag & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                isSystem = true;
            }
        }
        return isSystem;
    }

}
