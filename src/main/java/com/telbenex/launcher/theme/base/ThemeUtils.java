/*
 * Static helpers for fetching, installing and unpacking theme packages. downloadTheme has
 * FileDownloader write a URL to a session-named file in APK storage, scaling progress into 0–95
 * and then reporting 100 and onFinish. installApk hands the file named by
 * ApkStorage.getApkFileName in that directory to the system installer. unzip extracts an archive
 * into a directory and rejects entries that resolve outside it, with createZipEntryFile building
 * each output path. deleteFile and deleteTree remove file trees recursively, and the view helpers
 * walk view hierarchies or detach layout listeners.
 */
package com.telbenex.launcher.theme.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewTreeObserver;
import com.telbenex.base.util.ApkStorage;
import com.telbenex.base.util.CmlThemeLog;
import com.telbenex.base.util.FileDownloader;
import com.telbenex.base.util.ThreadUtil;
import com.telbenex.launcher.theme.base.report.UserBehaviorManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ThemeUtils {
    private static final int NOUGAT_API_LEVEL = 24;
    private static final String TAG = "ThemeUtils";

    /**
     * Deletes a plain file at the path and creates missing directories; an existing directory is
     * kept with its current contents.
     */
    private static File prepareFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        } else if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public interface ProgressListener {
        boolean isCancelled();

        boolean isPaused();

        void onStart();

        void onProgress(float progress);

        void onFinish();
    }

    public static void downloadTheme(Context context, String url, ProgressListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        File file = ApkStorage.getApkDirectory(context, ApkStorage.getApkDirName());
        // The session id is reset before it is read, so the download file is named from the new
        // session.
        ApkStorage.resetSessionId();
        final File apkFile = new File(file, ApkStorage.getSessionId());
        int retCode = FileDownloader.downloadFileWithProgress(url, apkFile.getAbsolutePath(),
                new FileDownloader.DownloadListener2() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onProgress(int downloadedBytes, int totalBytes) {
                        if (listener != null) {
                            // The first 95 percent tracks bytes, so 512 of 1024 gives 47.5, and
                            // the last 5 is reported as 100 after the download returns; a
                            // totalBytes of 0 makes the float division yield NaN or infinity
                            // instead of throwing.
                            float progress = 95.0f * (float) downloadedBytes / (float) totalBytes;
                            listener.onProgress(progress);
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        return listener != null && listener.isCancelled();
                    }
                });
        // A return of -1 marks a failed download. The toast is posted to the UI thread because
        // this method may run on another thread, and whatever file was written is deleted.
        if (retCode == -1) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.launcher_failed_retry_notification,
                            Toast.LENGTH_SHORT).show();
                }
            });
            if (apkFile != null && apkFile.exists()) {
                deleteFile(apkFile);
            }
            UserBehaviorManager.logEvent(false, "beautify_theme_detail", "click", "40", "inlet",
                    "2", "context", "1");
        }
        // This also runs after a failure, so listeners get 100 and onFinish unless cancelled; only
        // cancellation suppresses them.
        if (listener != null && !listener.isCancelled()) {
            listener.onProgress(100);
            listener.onFinish();
        }
    }

    /**
     * Walks depth-first, adding each child before its descendants and never the parent itself; a
     * parent A with children B (holding C) and D yields B, C, D, and a non-ViewGroup adds nothing.
     */
    public static void collectChildViews(View parent, ArrayList<View> views) {
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup pg = (ViewGroup) parent;
        for (int i = 0; i < pg.getChildCount(); i++) {
            View child = pg.getChildAt(i);
            views.add(child);
            collectChildViews(child, views);
        }
    }

    public static void removeLayoutListener(GLView targetView,
            GLViewTreeObserver.OnGlobalLayoutListener target) {
        // JELLY_BEAN (API 16) introduced removeOnGlobalLayoutListener; older levels only have the
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(target);
        } else {
            targetView.getViewTreeObserver().removeGlobalOnLayoutListener(target);
        }
    }

    public static void deleteFile(File file) {
        deleteTree(file, true);
    }

    /**
     * Children are always removed in full through deleteFile; deleteItself only decides whether
     * root goes too, so false empties a directory but keeps it. A path that does not exist is left
     * alone, and failed deletes are ignored.
     */
    public static void deleteTree(File root, boolean deleteItself) {
        if (root.isFile()) {
            if (deleteItself) {
                root.delete();
            }
        } else if (root.isDirectory()) {
            File[] files = root.listFiles();
            // listFiles returns null on an I/O error, which is treated like an empty directory.
            if (files == null || files.length == 0) {
                if (deleteItself) {
                    root.delete();
                }
            } else {
                for (File file : files) {
                    deleteFile(file);
                }
                if (deleteItself) {
                    root.delete();
                }
            }
        }
    }

    public static boolean installApk(Context context) {
        File startFileDir = ApkStorage.getApkDirectory(context, ApkStorage.getApkDirName());
        File file = new File(startFileDir, ApkStorage.getApkFileName());
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= NOUGAT_API_LEVEL) {
                String authority = context.getPackageName() + ".fileProvider";
                Uri apkUri = FileProvider.getUriForFile(context, authority, file);
                // setFlags replaces all flags, so it must come before addFlags or the read grant
                // would be lost.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public static boolean unzip(String zipFilePath, String dirPath) {
        boolean result = false;
        ZipFile zipFile = null;
        try {
            File file = prepareFile(dirPath);
            String dir = file.getAbsolutePath() + File.separator;

            zipFile = new ZipFile(zipFilePath);
            Enumeration<?> em = zipFile.entries();
            byte[] buffer = new byte[1024];
            while (em.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) em.nextElement();
                // Each entry's resolved path is checked against the target before anything is
                // written for it; an entry outside it aborts with false and leaves earlier entries
                // extracted.
                if (!com.welrovan.theme.resource.ThemeConfigUtil.isWithinDirectory(file,
                        new File(dir, entry.getName()))) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    String dirName = entry.getName();
                    String subDir = dir + dirName;
                    File subFile = new File(subDir);
                    subFile.mkdirs();
                    continue;
                }
                // File entries go through createZipEntryFile, which also creates their parent
                // directories when the archive lists no directory entries.
                File entryFile = createZipEntryFile(dir, entry.getName());
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(entryFile));
                        InputStream is = new BufferedInputStream(zipFile.getInputStream(entry))) {
                    int readLen = 0;
                    while ((readLen = is.read(buffer, 0, 1024)) != -1) {
                        os.write(buffer, 0, readLen);
                    }
                }
            }
            result = true;
        } catch (Exception e) {
            CmlThemeLog.warn(TAG, "Exception", e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    CmlThemeLog.warn(TAG, "Exception", e);
                }
            }
        }
        return result;
    }

    /**
     * Splits the entry name on "/", re-decodes each segment by taking its ISO-8859-1 bytes as
     * GB2312, creates every segment but the last as directories under dir, and returns the last as
     * the file; "a/b.txt" yields dir/a/b.txt with dir/a created. A segment that can't be converted
     * is kept as is, and a name with no segments, such as "/", returns dir itself.
     */
    private static File createZipEntryFile(String dir, String name) {
        String names[] = name.split("/");
        File file = new File(dir);
        if (names.length >= 1) {
            for (int i = 0; i < names.length - 1; i++) {
                String str = names[i];
                try {
                    str = new String(str.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    CmlThemeLog.warn(TAG, "Exception", e);
                }
                File f = new File(file, str);
                file = f;
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            String str = names[names.length - 1];
            try {
                str = new String(str.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
                CmlThemeLog.warn(TAG, "Exception", e);
            }
            return new File(file, str);
        }
        return file;
    }
}
