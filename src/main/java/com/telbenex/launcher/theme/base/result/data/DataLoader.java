/*
 * Stand-in for the client of the theme recommendation server. The server and its address are not
 * part of this build, so there is nothing to fetch: every load answers that no page could be had,
 * and the result page shows its error view with a retry.
 */
package com.telbenex.launcher.theme.base.result.data;

/**
 * Loads pages of recommended themes.
 */
public class DataLoader {

    private static final DataLoader instance = new DataLoader();

    public static DataLoader getInstance() {
        return instance;
    }

    public void load(String key, DataRequest.Callback<LoadResult> callback, DataRequest.Mode mode, Object extra) {
        callback.onError(null, 0, null);
    }
}
