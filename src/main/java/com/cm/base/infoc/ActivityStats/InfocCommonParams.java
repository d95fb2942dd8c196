/*
 * Keeps one ContentValues of fields shared by every report for a context: setChannel stores "cn",
 * and prepareUpload runs before each upload to refresh "nettype".
 */
package com.cm.base.infoc.ActivityStats;

import android.content.ContentValues;
import android.content.Context;

import com.cm.kinfoc.DeviceInfo;

/**
 * The common fields refreshed before each upload: the channel and the network type.
 */
public class InfocCommonParams {
    private final Context context;
    private final ContentValues commonValues = new ContentValues();

    public InfocCommonParams(Context context) {
        this.context = context;
    }

    public void setChannel(String channel) {
        commonValues.put("cn", channel);
    }

    public void prepareUpload() {
        int nettype = DeviceInfo.getNetworkType(context);
        // The network types 4, 8 and 16 are all stored as 1, and any other value is stored
        // unchanged, replacing the earlier entry.
        commonValues.put("nettype", nettype == 4 || nettype == 8 || nettype == 16 ? 1 : nettype);
    }

    public ContentValues getCommonValues() {
        return commonValues;
    }
}
