/*
 * Static helpers for an Android app: screen metrics, storage-volume lookup, file reading and
 * deletion, email matching, process name, a spinning animation and a theme folder location. On SDK
 * 14 and above, the storage path methods call StorageManager's getVolumePaths and getVolumeState
 * by name through ReflectionUtils, and they check each chosen volume with isVolumeMounted.
 * getThemeDirectory builds on these, trying the primary volume, then the secondary one, then an
 * app-private directory. No state is kept between calls apart from constants.
 */
package com.telbenex.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class CommonUtils {
    public static final String COMMON_UTILS_NAME = "CommonUtils";

    private static final String THEME_DIR_NAME = ".THEME";

    /**
     * Returns the display's densityDpi, falling back to 240 when the context is null or reading
     * the resources throws.
     */
    public static int getDensityDpi(Context context){
        if(context != null){
            try{
            return context.getResources().getDisplayMetrics().densityDpi;
            } catch (Exception e) {
                return 240;
            }
        }
        return 240;
    }

    public static int getSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * On SDK 14 and above, returns the second entry of the volume list only when it exists and
     * reports mounted, and null otherwise. Below 14 there is no volume list, so it returns the
     * single external storage directory, just as getPrimaryStoragePath does.
     */
    public static String getSecondaryStoragePath(Context paramContext) {
        String secondaryStoragePath = null;
        if (getSdkInt() >= 14) {
            String[] volumePaths = ReflectionUtils.invokeMethod("getVolumePaths",
                    (StorageManager) paramContext
                    .getSystemService(Context.STORAGE_SERVICE), String[].class, null, null);
            if (volumePaths != null && volumePaths.length >= 2
                    && isVolumeMounted(paramContext, volumePaths[1]))
                return volumePaths[1];
        } else {
            File extStorageDirectory = Environment.getExternalStorageDirectory();
            secondaryStoragePath = extStorageDirectory.getAbsolutePath();
        }
        return secondaryStoragePath;
    }

    /**
     * Same lookup as getSecondaryStoragePath but for index 0; on SDK 14 and above, a null list, an
     * empty list or an unmounted first volume gives null.
     */
    public static String getPrimaryStoragePath(Context paramContext) {
        String primaryStoragePath = null;
        if (getSdkInt() >= 14) {
            String[] volumePaths = ReflectionUtils.invokeMethod("getVolumePaths",
                    (StorageManager) paramContext
                    .getSystemService(Context.STORAGE_SERVICE), String[].class, null, null);
            if (volumePaths != null && volumePaths.length >= 1
                    && isVolumeMounted(paramContext, volumePaths[0]))
                return volumePaths[0];
        } else {
            File extStorageDirectory = Environment.getExternalStorageDirectory();
            primaryStoragePath = extStorageDirectory.getAbsolutePath();
        }
        return primaryStoragePath;
    }

    /**
     * A null path is never mounted. On SDK 14 and above, the state string of that volume must
     * equal "mounted", and an IllegalArgumentException from the reflective call counts as
     * unmounted. Below 14 the path is ignored and the global external storage state is checked
     * instead.
     */
    public static boolean isVolumeMounted(Context paramContext, String paramString) {
        boolean mounted = false;
        if (paramString == null) {
            return mounted;
        } else if (getSdkInt() >= 14) {
            String volumeState = null;
            try {
                volumeState = ReflectionUtils.invokeMethod("getVolumeState",
                        (StorageManager) paramContext.getSystemService(Context.STORAGE_SERVICE),
                        String.class, new Class[] {
                        String.class
                }, new Object[] {
                        paramString
                });
            } catch (IllegalArgumentException e) {
                return false;
            }
            return "mounted".equals(volumeState);
        } else {
            return Environment.getExternalStorageState().equals("mounted");
        }
    }

    /**
     * Works depth-first: children are removed before their directory, since a non-empty directory
     * cannot be deleted. The boolean reports only whether the path existed when called, not
     * whether each delete succeeded. If listFiles gives null, the directory itself is still tried.
     */
    public static boolean deleteRecursive(String fileOrDirectoryPath) {
        File fileOrDirectory = new File(fileOrDirectoryPath);
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] kids = fileOrDirectory.listFiles();
                if (kids != null) {
                    for (File kid : kids) {
                        deleteRecursive(kid.getAbsolutePath());
                    }
                }
            }
            fileOrDirectory.delete();
            return true;
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status_bar_height dimen by name; an id of zero means it is
        // absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        // Fallback of 25dp rounded up, e.g. density 1.5 gives ceil(37.5) = 38 px and density 2.0
        // gives 50 px.
        int result = (int) Math.ceil(context.getResources().getDisplayMetrics().density*25);
        return result;
    }

    /**
     * Joins lines without their line breaks and stops at end of file or at the first empty line,
     * so text after a blank line is not returned. Empty, missing or unreadable paths all give an
     * empty string.
     */
    public static String readFileToString(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return "";
        BufferedReader reader = null;
        try {
            File targetFile = new File(filePath);
            if (!targetFile.exists()) {
                return "";
            }
            reader = new BufferedReader(new FileReader(targetFile));
            StringBuffer content = new StringBuffer();
            String temp = null;
            temp = reader.readLine();
            while (!TextUtils.isEmpty(temp)) {
                content.append(temp);
                temp = reader.readLine();
            }
            reader.close();
            return content.toString();
        } catch (Exception e) {

        } finally {
            try {
                if (null != reader)
                    reader.close();
            } catch (Exception e) {

            }
        }
        return "";
    }

    /**
     * Returns the app's private data directory with a trailing separator, e.g. a dataDir of
     * /data/data/pkg gives /data/data/pkg/.
     */
    public static String getAppDataDirPath(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (Exception e) {

        }
        return appInfo.dataDir + File.separator;
    }

    public static boolean isValidEmail(String email) {
        String expr = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern emailPattern = Pattern.compile(expr);
        return emailPattern.matcher(email).matches();
    }

    /**
     * Reads at most 256 bytes of /proc/self/cmdline, whose arguments are NUL-separated; trim
     * strips trailing NUL bytes because they sort below the space character. A missing file or a
     * read error leaves the empty string.
     */
    public static String getCurrentProcessName() {
        String cmdline = "";
        FileInputStream fis = null;
        try {
            File cmdlineFile = new File("/proc/self/cmdline");
            fis = new FileInputStream(cmdlineFile);
            byte[] buffer = new byte[256];
            int len = fis.read(buffer);
            if (len > 0) {
                cmdline = new String(buffer, 0, len).trim();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (null != fis)
                    fis.close();
            } catch (IOException e) {
            }
        }
        return cmdline;
    }

    /**
     * Builds a linear 0 to 360 degree spin around the view's centre that restarts endlessly;
     * duration is the time for one full turn, in milliseconds.
     */
    public static RotateAnimation createRotateAnimation(long duration) {
        // 创建RotateAnimation对象,参数说明,fromDegrees为动画起始时物件的角度,
        // toDegrees为动画结束时物件旋转的角度,pivotXType为动画在X轴相对于物件位置类型,
        // pivotXValue为动画相对于物件在X坐标的开始位置,
        // Animation.RELATIVE_TO_SELF表示相对控件自身
        RotateAnimation rotate_anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // 设置动画执行时的插补。根据Interpolator中的变化速率来改变动画的时间
        LinearInterpolator lin = new LinearInterpolator();
        rotate_anim.setInterpolator(lin);

        // 动画执行的时间(毫秒)
        rotate_anim.setDuration(duration);

        // 从头重复, 无限循环
        rotate_anim.setRepeatMode(Animation.RESTART);
        rotate_anim.setRepeatCount(Animation.INFINITE);

        // Nothing is started here: the caller must pass the animation to a view, and INFINITE
        // keeps it running until it is cleared or cancelled.
        return rotate_anim;
    }

    /**
     * Sets only the hide-navigation visibility flag, and only when the manufacturer matches the
     * name checked and HARDWARE contains mx2 or mx3; a null view and all other devices are left
     * untouched. Prefixing with "" turns a null Build field into the text null instead of
     * throwing.
     */
    @SuppressLint("DefaultLocale")
    public static void applyMeizuDarkStatusBar(View decorView) {
        if(decorView == null) return;
        String manufacturer = "" + Build.MANUFACTURER;
        String device = "" + Build.HARDWARE;
        String deviceLower = device.toLowerCase();
        if (manufacturer.equalsIgnoreCase("meizu")) {
            if (deviceLower.contains("mx2") || deviceLower.contains("mx3")) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    /**
     * Tries parent folders in order: primary volume, secondary volume, then the app-private
     * directory from getDir, which does not depend on external storage. It then appends a fixed
     * subfolder and THEME_DIR_NAME and creates them if needed. It returns null when context is
     * null or the folder still does not exist afterwards.
     */
    public static File getThemeDirectory(Context context){
        if(context == null) return null;
        String parent = getPrimaryStoragePath(context);
        if(TextUtils.isEmpty(parent)) {
            parent = getSecondaryStoragePath(context);
        }
        if(TextUtils.isEmpty(parent)) {
            parent = context.getDir(THEME_DIR_NAME, Context.MODE_MULTI_PROCESS).getAbsolutePath();
        }
        if(!TextUtils.isEmpty(parent)) {
            File theme = new File(parent + "/CMLauncher"+ "/" + THEME_DIR_NAME);
            if(!theme.exists()) theme.mkdirs();
            if(theme.exists()) return theme;
        }
        return null;
    }
}
