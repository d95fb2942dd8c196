/*
 * Finds and creates a directory for cached icons, with a .nomedia file in it so media scanners
 * skip it. init must run first, because it stores the application context and subfolder name that
 * getCacheRootPath and the internal-storage branch of getOrCreateCacheDir read. With external
 * storage mounted, the requested dir is appended to a root: the app's external files directory, or
 * else the legacy external directory plus the subfolder. Otherwise a path under the app's internal
 * files folder is used. Every method is static, and getInstance returns a lazily made singleton
 * that holds no state.
 */
package com.telbenex.base.volley;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class IconCacheManager {

    private static final String ICON_CACHE_DIR = "/iconcache/";

    private static IconCacheManager instance;
    private static Context appContext;
    private static String cacheSubDir;

    private IconCacheManager() {
    }

    public static String getIconCacheDir() {
        return getOrCreateCacheDir(ICON_CACHE_DIR, ".nomedia");
    }

    /**
     * Appends dir to the cache root, e.g. a root of /sdcard/x with /iconcache/ gives
     * /sdcard/x/iconcache/. A plain file at that path is deleted so a directory can be made there.
     * Null is returned when there is no root or the directory cannot be made, and Log.e prints the
     * root on every call.
     */
    public static String getExternalIconDir(String dir) {
        String extsdcard = getCacheRootPath();
        Log.e("project", "extsdcard=="+extsdcard);
        if (extsdcard != null) {
            String tmpDir = extsdcard + dir;
            File krd = new File(tmpDir);
            if (!krd.exists() || krd.isFile()) {
                krd.delete();
                krd.mkdirs();
            }
            if (krd.exists() && krd.isDirectory()) {
                return tmpDir;
            }
        }
        return null;
    }

    public static String getOrCreateCacheDir(String dir, String noMedia) {
        String extsdcard;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            extsdcard = getExternalIconDir(dir);
        } else {
            // Internal fallback: the data directory, then /data/, the package name and /files,
            // with dir appended; appContext must already have been set by init.
            extsdcard = Environment.getDataDirectory() + "/data/" + appContext.getPackageName() + "/files" + dir;
        }
        if (TextUtils.isEmpty(extsdcard))
            return null;
        try {
            File krd = new File(extsdcard);
            // The .nomedia marker is created whenever it is missing, whether or not this call
            // makes the directory.
            if (!krd.exists() && !krd.mkdirs()) {
                return null;
            }
            File krdn = new File(extsdcard, noMedia);
            if (!krdn.exists()) {
                krdn.createNewFile();
            }
            return extsdcard;
        } catch (IOException e) {
        }
        return null;
    }

    public static void init(Context appContext, String cacheSubDirName) {
        IconCacheManager.appContext = appContext.getApplicationContext();
        IconCacheManager.cacheSubDir = cacheSubDirName;
    }

    /**
     * Returns null instead of throwing when appContext is unset or the platform call fails.
     */
    public static File getExternalFilesDirectory() {
        try {
            return appContext.getExternalFilesDir(null);
        } catch (NullPointerException | SecurityException | ArrayIndexOutOfBoundsException ex) {
            // ignore
        }
        return null;
    }

    public static String getCacheRootPath() {
        String extsdcard = null;
        // PRIORITY: Use Android External Storage directory
        File externalStorage = null;
        try {
            externalStorage = getExternalFilesDirectory();
        } catch (NullPointerException npe) {
            // ignore
        }

        if (externalStorage != null && externalStorage.exists()) {
            extsdcard = externalStorage.getAbsolutePath();
        }
        try {
            // FALLBACK: Use legacy Environment external storage directory
            if (extsdcard == null && null != Environment.getExternalStorageDirectory()) {
                extsdcard = new File(Environment.getExternalStorageDirectory(), cacheSubDir).getAbsolutePath();
            }

            if (extsdcard != null) {
                File cache = new File(extsdcard + "/");
                cache.mkdirs();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return extsdcard;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static IconCacheManager getInstance() {
        if (instance == null) {
            instance = new IconCacheManager();
        }
        return instance;
    }

}
