/*
 * Saves SharedPreferences edits: applyOrCommit uses asynchronous apply on Gingerbread and later
 * and synchronous commit before it, while commitEditor always commits.
 */
package com.cm.depends;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

@SuppressLint({"NewApi", "InlinedApi"})
public class PrefsEditorCompat {
    private static boolean DEBUG = false;
    public static void applyOrCommit(SharedPreferences.Editor editor) {
        if (DEBUG) {
            Log.d("show", "SDK_INT  = " + Build.VERSION.SDK_INT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
    
    public static void commitEditor(SharedPreferences.Editor edt) {
        if (DEBUG) {
        	Log.d("show", "SDK_INT  = " + Build.VERSION.SDK_INT);
        }    
        // Blocks until the edit is written; the boolean success result of commit is dropped.
        edt.commit();
    }
}
