/*
 * Lazily created single instance that looks for a named binary in three system directories and
 * reports root when su is found.
 */
package com.telbenex.launcher.cmbase.utils;

import java.io.File;

public class RootBinaryFinder {
    private static final String[] SEARCH_DIRS = {
            "/system/sbin/", "/system/xbin/", "/system/bin/"
    };
    private static RootBinaryFinder instance;

    public static RootBinaryFinder getInstance() {
        if (instance == null) {
            instance = new RootBinaryFinder();
        }
        return instance;
    }

    /**
     * A name containing '/' is returned as given, without checking that it exists. Otherwise the
     * directories are tried in order sbin, xbin, bin, and the first existing path wins. For
     * example, su present only in xbin gives "/system/xbin/su". If nothing is found, the result is
     * null.
     */
    public String findBinaryPath(String binaryName) {
        String binaryPath = null;

        if (binaryName.indexOf('/') != -1) {
            binaryPath = binaryName;
        } else {
            for (int i = 0; i < SEARCH_DIRS.length; ++i) {
                String path = SEARCH_DIRS[i] + binaryName;
                try {
                    if (new File(path).exists()) {
                        binaryPath = path;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return binaryPath;
    }

    public boolean isRooted() {
        String suPath = findBinaryPath("su");

        return suPath != null;
    }
}
