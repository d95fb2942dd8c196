package com.telbenex.launcher.theme.base.result.data;

import org.json.JSONObject;

/**
 * What a load of recommended themes asks for, and how its answer comes back.
 */
public class DataRequest {

    /** LoadCache answers from the cache first, LoadMore asks for the next page, Refresh starts over. */
    public enum Mode {
        LoadCache, LoadMore, Refresh
    }

    /** Told of a load's answer; stat is the error's status code. */
    public interface Callback<T> {
        void onError(JSONObject json, int stat, T result);

        void onSuccess(JSONObject json, T result);
    }
}
