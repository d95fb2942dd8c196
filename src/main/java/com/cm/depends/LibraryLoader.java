/*
 * Singleton that loads a native library through NativeLibHelper, falling back to
 * System.loadLibrary when the helper is not available.
 */
package com.cm.depends;

public class LibraryLoader {
    private static LibraryLoader instance = new LibraryLoader();;
    
    public static LibraryLoader getInstance() {
        return instance;
    }
    
    private NativeLibHelper helper = null;
    private boolean loaded = false;
    
    public void loadLibrary(String name) {
        // Once loaded, a later call returns at once whatever name it passes, unless the kept
        // helper reports an error, which forces a fresh attempt.
        if (loaded && (helper == null || !helper.hasError())) {
            return;
        }
        
        boolean keepHelper = false;
        loaded = false;
        helper = new NativeLibHelper(name);
        if (!helper.isAvailable()) {
            System.loadLibrary(name);
        } else {
            keepHelper = true;
        }
        loaded = true;
        
        helper.release();
        
        // the helper is only kept when it provided the library itself
        if (!keepHelper) {
            helper = null;
        }
    }
}
