/*
 * Locates external storage volumes and the app-specific folder where a downloaded launcher APK is
 * kept, and holds a process-wide random session ID. On API 14 and later it asks StorageManager for
 * volume paths and their states. On older releases it falls back to the single Environment
 * external storage. getApkDirectory builds the folder under the app's external cache directory and
 * creates it when absent, and isApkPresent looks for the fixed APK file name inside it. The
 * session ID is shared static state that stays null until resetSessionId is called.
 */
package com.telbenex.base.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

public class ApkStorage {

    private static final String APK_DIR_NAME = "DownloadedApk";

    private static final String APK_FILE_NAME = "launcher" + ".apk";

    /**
     * Null until resetSessionId first runs; each reset replaces it with a new random value.
     */
    private static UUID sessionId;

    public static boolean isStorageMounted(Context context, String path) {
        if (path == null) {
            return false;
        }
        // Below API 14 the path argument is ignored, and only the primary external storage state
        // is checked.
        if (getSdkVersion() >= 14) {
            StorageManager storM = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            String state = null;
            try {
                // StorageManager's volume methods are hidden, so they are called by reflection
                state = ReflectionUtils.invokeMethod("getVolumeState", storM, String.class,
                        new Class[] {
                            String.class
                        }, new Object[] {
                            path
                        });

            } catch (IllegalArgumentException e) {
                return false;
            }
            // A null state from the reflective call compares unequal to MEDIA_MOUNTED, so it
            // yields false.
            return Environment.MEDIA_MOUNTED.equals(state);
        } else {
            final String state = Environment.getExternalStorageState();
            return state.equals(Environment.MEDIA_MOUNTED);
        }
    }

    public static String getApkDirName() {
        return APK_DIR_NAME;
    }

    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPrimaryStoragePath(Context context) {
        if (getSdkVersion() >= 14) {
            StorageManager storM = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            String[] paths = ReflectionUtils.invokeMethod("getVolumePaths", storM, String[].class, null,
                    null);
            // Index 0 is taken as the primary volume; null is returned when no paths come back or
            // that volume is not mounted.
            if (paths != null && paths.length >= 1 && isStorageMounted(context, paths[0])) {
                return paths[0];
            } else {
                return null;
            }
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    public static String getSecondaryStoragePath(Context context) {
        if (getSdkVersion() >= 14) {
            StorageManager storM = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            String[] paths = ReflectionUtils.invokeMethod("getVolumePaths", storM, String[].class, null,
                    null);
            // The secondary volume needs at least two reported paths, and the second one must be
            // mounted.
            if (paths != null && paths.length >= 2 && isStorageMounted(context, paths[1])) {
                return paths[1];
            } else {
                return null;
            }
        } else {
            // Before API 14 only one external volume is known, so this returns the same path as
            // getPrimaryStoragePath.
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    public static String getApkFileName() {
        return APK_FILE_NAME;
    }

    /**
     * Returns null when context is null, external storage is unmounted, the external cache dir is
     * unavailable, or the folder cannot be created; otherwise it returns, for example, <external
     * cache dir>/DownloadedApk.
     */
    public static File getApkDirectory(Context context, String apkDirName) {
        if (null == context) {
            return null;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cacheDir = context.getExternalCacheDir();
            String mainFolderPath = cacheDir == null ? null : cacheDir.getAbsolutePath();
            if (!TextUtils.isEmpty(mainFolderPath)) {
                File mainFolder = new File(mainFolderPath, apkDirName);
                if (!mainFolder.exists()) {
                    mainFolder.mkdirs();
                }
                // Checked again because mkdirs reports failure through its return value, not by
                // throwing.
                if (mainFolder.exists()) {
                    return mainFolder;
                }
            }
        }
        return null;
    }

    public static boolean isApkPresent(Context context, String apkDirName) {
        File apkDir = getApkDirectory(context, apkDirName);
        // If apkDir is null, File(File, String) treats the file name as a relative path.
        File apkFile = new File(apkDir, getApkFileName());
        return apkFile.exists();
    }

    public static void resetSessionId() {
        sessionId = UUID.randomUUID();
    }

    public static String getSessionId() {
        if (sessionId != null) {
            return sessionId.toString();
        } else {
            return null;
        }

    }
}
