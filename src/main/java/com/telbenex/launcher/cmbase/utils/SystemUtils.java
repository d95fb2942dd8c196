/*
 * Collects device facts: storage volume paths and mount state, navigation and status bar heights,
 * cached screen size and density, package enabled checks, and an intent that opens an app's
 * settings details page. The storage methods share one pattern. On API 14 and up they call hidden
 * StorageManager methods by name through ReflectionUtils and confirm each path with
 * isStorageMounted. On older versions they fall back to the single external storage directory.
 * Screen width, height and density are static fields that keep defaults of 480, 800 and 1.0 until
 * updateScreenSize is called with an Activity, and the navigation bar height is cached after its
 * first computation.
 */
package com.telbenex.launcher.cmbase.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.telbenex.base.util.ReflectionUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SystemUtils {

    /**
     * Holds one volume's path, mount state and removability, set once in the constructor and
     * exposed only through getters.
     */
    public static class StorageVolume {
        private boolean mounted;
        private boolean removable;
        private String path;

        public StorageVolume(int index, String path, boolean mounted, boolean removable) {
            this.path = path;
            this.mounted = mounted;
            this.removable = removable;
        }

        public String getPath() {
            return this.path;
        }

        public boolean isRemovable() {
            return removable;
        }

        public boolean isMounted() {
            return mounted;
        }
    }

    /**
     * Returns the second volume path only when at least two paths exist and that path is mounted,
     * otherwise null; below API 14 it returns the external storage directory whatever its mount
     * state.
     */
    public static String getSecondaryStoragePath(Context context) {

        String path = null;

        int sdkVersion = getSdkVersion();
        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is not public SDK API, so it is called by name; a null array or one
            // with fewer than two entries makes the method return null.
            String paths[] = ReflectionUtils.invokeMethod("getVolumePaths",
                    sm, String[].class, null, null);
            if (paths == null || paths.length < 2) {
                return path;
            }
            // The second path is checked on its own, so a listed but unmounted secondary volume
            // still gives null.
            boolean mounted = isStorageMounted(context, paths[1]);

            if (!mounted) {
                return path;
            } else {
                path = paths[1];
            }
        } else {
            // Compat mode
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return path;
    }

    /**
     * Same steps as getSecondaryStoragePath but using the first volume path, which needs at least
     * one entry and must be mounted to be returned.
     */
    public static String getPrimaryStoragePath(Context context) {

        String path = null;

        int sdkVersion = getSdkVersion();
        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            String paths[] = ReflectionUtils.invokeMethod("getVolumePaths",
                    sm, String[].class, null, null);
            if (paths == null || paths.length < 1) {
                return path;
            }

            if (!(Boolean) isStorageMounted(context, paths[0])) {
                return path;
            } else {
                path = paths[0];
            }
        } else {
            // Compat mode
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return path;
    }

    /**
     * 返回存储器列表
     */
    public static List<StorageVolume> getStorageVolumes(Context context) {
        List<StorageVolume> results = new ArrayList<StorageVolume>();
        if (context == null || getSdkVersion() < 14) {
            return results;
        }
        Object[] volumes = (Object[]) ReflectionUtils.invokeMethod("getVolumeList",
                (StorageManager) context.getSystemService(Context.STORAGE_SERVICE), Object[].class, null, null);
        if (volumes != null) {
            // Trace for volumes [fixed, removable, fixed]: they get indexes 1, 0, 2, because the
            // removable one takes 0 and leaves the counter at 2 for the next volume.
            int index = 1; // Index starts from 1.
            for (Object volume : volumes) {
                String path = (String) ReflectionUtils.invokeMethod("getPath",
                        volume, String.class, null, null);
                // A null path from getPath is reported as not mounted rather than throwing.
                boolean mounted = isStorageMounted(context, path);
                // Unboxing throws NullPointerException if the reflective isRemovable call yields
                // null.
                boolean removableStorage = (Boolean) ReflectionUtils.invokeMethod("isRemovable",
                        volume, Boolean.class, null, null);
                // removable volumes get index 0 and don't advance the counter
                int nextIndex;
                if (!removableStorage) {
                    nextIndex = index + 1;
                } else {
                    nextIndex = index;
                    index = 0;
                }
                results.add(new StorageVolume(index, path, mounted, removableStorage));
                index = nextIndex;
            }
        }
        return results;
    }

    /**
     * A null path counts as unmounted. On API 14 and up the hidden getVolumeState is asked for
     * that exact path and the answer is compared with MEDIA_MOUNTED. Below that, the path is
     * ignored and only the primary external storage state decides.
     */
    public static boolean isStorageMounted(Context context, String path) {
        if (path == null) {
            return false;
        }
        int sdkVersion = getSdkVersion();
        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            String state = null;
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            try {
                state = (String) ReflectionUtils.invokeMethod("getVolumeState",
                        sm, String.class, new Class<?>[]{String.class}, new Object[]{path});
            } catch (IllegalArgumentException e) {
                // A rejected path is treated as unmounted instead of letting the exception reach
                // callers.
                return false;
            }
            // The constant is compared first, so a null state is simply unequal and yields false.
            return android.os.Environment.MEDIA_MOUNTED.equals(state);
        } else {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }
    }

    private static final String SCHEME_PACKAGE = "package";

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Integer.MIN_VALUE marks the value as not yet computed; any real result, including 0, is
     * cached from then on.
     */
    private static int navigationBarHeight = Integer.MIN_VALUE;

    /**
     * The first read skips the lock for speed. The synchronized block rechecks so concurrent first
     * callers compute the value once, and the first caller's context decides the cached value for
     * the rest of the process.
     */
    public static int getNavigationBarHeight(Context context) {
        if (navigationBarHeight != Integer.MIN_VALUE) {
            return navigationBarHeight;
        }
        synchronized (SystemUtils.class) {
            if (navigationBarHeight == Integer.MIN_VALUE) {
                navigationBarHeight = resolveNavigationBarHeight(context);
            }
        }
        return navigationBarHeight;
    }

    public static boolean isJellyBeanOrLater() {
        return getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Devices on the exclusion list get 0 without any resource or display lookup.
     */
    private static int resolveNavigationBarHeight(Context context) {
        if (isNavigationBarAbsent()) {
            return 0;
        }

        return computeNavigationBarHeight(context);
    }

    /**
     * Compares ro.product.model exactly and case-sensitively against a fixed list, then checks two
     * manufacturer names. An entry containing * matches only that literal text, not a pattern, and
     * the default "unknown" matches no entry.
     */
    private static boolean isNavigationBarAbsent() {
        // models and brands that are treated as having no navigation bar
        String model = SystemPropertiesUtils.get("ro.product.model", "unknown");
        if (model.equals("ZTE U950")
                || model.equals("ZTE U817")
                || model.equals("ZTE V955")
                || model.equals("GT-S5301L")
                || model.equals("LG-E425f")
                || model.equals("GT-S5303B")
                || model.equals("I-STYLE2.1")
                || model.equals("SCH-S738C")
                || model.equals("S120 LOIN")
                || model.equals("START 765")
                || model.equals("LG-E425j")
                || model.equals("Archos 50 Titanium")
                || model.equals("ZTE N880G")
                || model.equals("O+ 8.91")
                || model.equals("ZP330")
                || model.equals("Wise+")
                || model.equals("HUAWEI Y511-U30")
                || model.equals("Che1-L04")
                || model.equals("ASUS_T00I")
                || model.equals("Lenovo A319")
                || model.equals("Bird 72_wet_a_jb3")
                || model.equals("Sendtel Wise")
                || model.equals("cross92_3923")
                || model.equals("HTC X920e")
                || model.equals("ONE TOUCH 4033X")
                || model.equals("GSmart Roma")
                || model.equals("A74B")
                || model.equals("Doogee Y100 Pro")
                || model.equals("M4 SS1050")
                || model.equals("Ibiza_F2")
                || model.equals("Lenovo P70-A")
                || model.equals("Y635-L21")
                || model.equals("hi6210sft")
                || model.equals("TurboX6Z")
                || model.equals("ONE TOUCH 4015A")
                || model.equals("LENNY2")
                || model.equals("A66A*")
                || model.equals("ONE TOUCH 4033X")
                || model.equals("LENNY2")
                || model.equals("PGN606")
                || model.equals("MEU AN400")
                || model.equals("ONE TOUCH 4015X")
                || model.equals("4013M")
                || model.equals("n625ab")
                ) {
            return true;
        } else if (model.equals("Redmi Note 4")) {
            return true;
        } else if ("OPPO".equals(Build.MANUFACTURER)) {
            return true;
        } else if ("Meizu".equals(Build.MANUFACTURER)) {
            return true;
        }

        return false;
    }

    /**
     * First asks framework resources: if the bool config_showNavigationBar exists and is true, the
     * navigation_bar_height dimension in pixels is returned. Otherwise it measures the gap between
     * the real display and the usable area.
     */
    private static int computeNavigationBarHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        Resources resources = context.getResources();
        int identifier;
        int result = 0;
        identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (identifier > 0) {
            boolean hasNavigation = resources.getBoolean(identifier);
            if (hasNavigation) {
                identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (identifier > 0) {
                    result = resources.getDimensionPixelSize(identifier);
                }
            }
        }

        // Reached when the resources are missing, report no bar, or give 0. Example: real size
        // 1080x1920 and metrics 1080x1794 give 1920 - 1794 = 126 pixels.
        if (result <= 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            Method mGetRawH = null;
            int realDisplayHeight = 0;
            // The longer side is taken from both measurements so the subtraction compares like
            // edges in either orientation.
            int actualUiHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
            // prefer getRealSize, fall back to getRawHeight / getRealHeight when it doesn't exist
            try {
                // getRealSize is looked up by reflection. If the method does not exist,
                // getRawHeight and then getRealHeight are tried, and their single height is used
                // as is.
                Method mGetRawW = display.getClass().getMethod("getRealSize", Point.class);

                final Point size = new Point();
                mGetRawW.invoke(display, size);

                realDisplayHeight = Math.max(size.x, size.y);

            } catch (NoSuchMethodException e) {
                try {
                    mGetRawH = display.getClass().getMethod("getRawHeight");
                } catch (NoSuchMethodException e1) {
                    try {

                        mGetRawH = display.getClass().getMethod("getRealHeight");
                    } catch (NoSuchMethodException e2) {
                        // swallow
                    }
                }

                try {
                    if (mGetRawH != null) {
                        int realDisplayHeight2 = (Integer) mGetRawH.invoke(display);
                        realDisplayHeight = realDisplayHeight2;
                    }

                } catch (Exception e1) {
                    // swallow
                }
            } catch (Exception e) {
                // swallow
            }
            // If no method supplied a size, realDisplayHeight stays 0 and the result is 0 rather
            // than a negative gap.
            result = realDisplayHeight > 0 ? realDisplayHeight - actualUiHeight : 0;
        }
        return result;
    }

    public static float getDensity() {
        return density;
    }

    /**
     * From API 9 it uses the public application details action with a package: URI, for example
     * package:com.example.app. Older versions explicitly launch the settings app's
     * InstalledAppDetails activity with the package name in an extra. That extra's key is "pkg" on
     * API 8 and the longer key on 7 and below.
     */
    public static Intent createAppDetailsIntent(String pkg) {
        Intent intent = new Intent();
        // If reading the SDK level fails, 0 remains and the oldest branch is taken.
        int sdkVersion = 0;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            // Ignore
        }

        if (sdkVersion >= 9) {
            intent.setAction(ACTION_APP_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts(SCHEME_PACKAGE, pkg, null));
        } else {
            String appPkgNameExtra = APP_PKG_NAME_EXTRA;
            if (sdkVersion > 7) {
                appPkgNameExtra = PKG_EXTRA_KEY;
            }
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_CLASS);
            intent.putExtra(appPkgNameExtra, pkg);
        }

        return intent;
    }

    /**
     * These defaults are what every getter returns until updateScreenSize has run.
     */
    private static float density = 1.0f;
    /**
     * Empty means the string has not been built. Once built it is kept for the process and
     * updateScreenSize does not reset it, so a call before any update caches "480x800".
     */
    private static String screenSizeCache = "";
    private static int screenWidth = 480;
    private static int screenHeight = 800;

    public static String getScreenSizeString() {
        if (TextUtils.isEmpty(screenSizeCache)) {
            screenSizeCache = new StringBuilder().append(getScreenWidth()).append("x")
                    .append(getScreenHeight()).toString();
        }
        return screenSizeCache;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Stores width and height in portrait sense by swapping them when the configuration is
     * landscape. Example: landscape metrics 1920x1080 store width 1080 and height 1920. Density is
     * copied unchanged.
     */
    public static void updateScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = metrics.heightPixels;
            screenHeight = metrics.widthPixels;
        } else {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

        density = metrics.density;
    }

    private static final String APP_PKG_NAME_EXTRA = "com.android.settings.ApplicationPkgName";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String INSTALLED_APP_DETAILS_CLASS = "com.android.settings.InstalledAppDetails";
    private static final String PKG_EXTRA_KEY = "pkg";
    private static final String ACTION_APP_DETAILS_SETTINGS = "android.settings.APPLICATION_DETAILS_SETTINGS";

    /**
     * Stops at the first enabled package. An empty array gives false, and a null array throws
     * NullPointerException.
     */
    public static boolean isAnyPackageEnabled(Context context, String[] packages) {
        for (String pkg : packages) {
            if (isPackageEnabled(context, pkg)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A package that is not installed yields false. For an installed one, the answer is the
     * enabled flag of its ApplicationInfo.
     */
    public static boolean isPackageEnabled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }

        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            return appInfo.enabled;
        }

        return false;
    }

    /**
     * Asks getFilesDir a second time if the first result is null and returns that second result,
     * which may also be null.
     */
    public static File getFilesDirectory(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            return filesDir;
        }

        return context.getFilesDir();
    }

    /**
     * Removes all notifications previously shown by this app; the NotificationManager must be
     * available from the given context.
     */
    public static void cancelAllNotifications(Context cxt) {
        NotificationManager nm = (NotificationManager) cxt
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    private static final String TAG = "KSystemUtils";

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null
                || activity.getWindow().getDecorView() == null) {
            return 0;
        }

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        return statusBarHeight;
    }

}
