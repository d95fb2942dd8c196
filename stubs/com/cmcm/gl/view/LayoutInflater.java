/*
 * Stand-in for the GL view toolkit's inflater, over Android's.
 */
package com.cmcm.gl.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates layouts of GL views.
 */
public class LayoutInflater {
    private final android.view.LayoutInflater inflater;

    private LayoutInflater(Context context) {
        inflater = android.view.LayoutInflater.from(context);
    }

    public static LayoutInflater from(Context context) {
        return new LayoutInflater(context);
    }

    public View inflate(int layout, ViewGroup root) {
        return inflater.inflate(layout, root);
    }
}
