package com.telbenex.launcher.theme.base.result.imageutils;

import org.json.JSONObject;

/**
 * Listeners of image loads.
 */
public class Listeners {

    /** Told of a load's progress and of its result; a failed load gives a null result. */
    public interface ImageCallback<T> {
        void onProgress(JSONObject context, int percent, T result);

        void onLoaded(JSONObject context, T result);
    }
}
