package com.cm.depends;

import java.io.File;

/**
 * Loads a native library from the app's own copy under the path the "native.lib.dir" setting
 * names, when there is one.
 */
public class NativeLibHelper {
    private final File file;
    private boolean error;

    public NativeLibHelper(String name) {
        String dir = System.getProperty("native.lib.dir");
        file = dir == null ? null : new File(dir, System.mapLibraryName(name));
    }

    /** Whether the copy exists and loaded. */
    public boolean isAvailable() {
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            System.load(file.getAbsolutePath());
            return true;
        } catch (UnsatisfiedLinkError e) {
            error = true;
            return false;
        }
    }

    public boolean hasError() {
        return error;
    }

    public void release() {
    }
}
