/*
 * Reads reporting settings from an IniFile under the InfocConfig directory, with per-destination
 * sections for probability, priority, user probability and unique, and a "common" section for
 * product, validity and numbered servers. The constructor opens the file once. If that throws
 * IOException, initialized stays false and every getter returns its built-in fallback without
 * touching the store. Server strings come either from the store or from decoded default fields,
 * chosen by setUseDefault.
 */
package com.cm.kinfoc;

import android.content.Context;

import com.cm.kinfoc.base.InfocConfig;
import com.telbenex.base.util.Md5Util;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("unused")
public class ConfigCache {

    private IniFile store;
    public static final int INVALID = -1;
    private final String defaultValueC = "";
    private final String defaultValueB = "";
    private final String defaultValueA = "";
    private final String defaultValueD = "";
    /**
     * Set only by the constructor. It guards every read of store, which stays null when opening
     * failed.
     */
    boolean initialized = false;
    /**
     * When true, getServer skips the stored server list and returns the decoded defaultValueB, the
     * same value an uninitialized cache gives.
     */
    boolean useDefault = false;
    public static final int VALUE_ZERO = 0;
    public static final int VALUE_ONE = 1;

    public ConfigCache(Context context) {
        try {
            store = new IniFile(InfocConfig.getInstance().getDirectory().getAbsolutePath()
                    + File.separatorChar
                    + Md5Util.base64Decode(defaultValueA));
            initialized = true;
        } catch (IOException e) {
            initialized = false;
            e.printStackTrace();
        }
    }

    public int getProduct() {
        return initialized ? store.getInt("common", "product", 0)
                : 0;
    }

    /**
     * The fallback is 10000 both for a missing key and for an unopened store, matching
     * getUserProbability.
     */
    public int getProbability(String dst) {
        return initialized ? store.getInt(dst, "probability",
                10000)
                : 10000;
    }

    public String getServer(int index) {
        if (initialized) {
            if (useDefault) {
                return Md5Util.base64Decode(defaultValueB);
            }
            String defString = Md5Util.base64Decode(defaultValueD);
            // Keys are numbered by index, e.g. index 2 reads "server2" from the common section and
            // falls back to the decoded defaultValueD.
            String key = "server" + index;
            return store.getString("common", key, defString);
        }
        return Md5Util.base64Decode(defaultValueB);
    }

    public void setUseDefault(boolean use) {
        this.useDefault = use;
    }

    public int getPriority(String dst) {
        return initialized ? store.getInt(dst, "priority", 0) : 0;
    }

    public String getDefault() {
        return Md5Util.base64Decode(defaultValueB);
    }

    public int getValidity() {
        return initialized ? store.getInt("common", "validity",
                0) : 0;
    }

    public int getUserProbability(String dst) {
        return initialized ? store.getInt(dst, "userprobability",
                10000)
                : 10000;
    }

    public int getUnique(String dst) {
        return initialized ? store.getInt(dst, "unique", 0) : 0;
    }
}
