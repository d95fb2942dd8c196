/*
 * Holds shared optimisation status for the widgets: a message, a progress value, a typeface and a
 * first-in-first-out queue of pending item names. getInstance lazily creates one shared instance,
 * which CountingText reads for its typeface, reset text and target; as a script function it
 * answers every method name with null.
 */
package com.elbelix.engine.widget;

import android.graphics.Typeface;

import java.util.ArrayList;

import theme_engine.script.ScriptFunction;
import theme_engine.script.CommandParser.ParameterObject;

public class OptimizeStatus implements ScriptFunction {

    private static OptimizeStatus instance;
    private String message;
    private ArrayList<String> pendingItems;
    private float progress;
    /**
     * Defaults to sans serif until setTypeface replaces it.
     */
    private Typeface typeface = Typeface.SANS_SERIF;

    public OptimizeStatus() {
        pendingItems = new ArrayList<String>();
        progress = 0;
        message = "Your phone is optimized now";
    }

    public static OptimizeStatus getInstance() {
        if (instance == null) {
            instance = new OptimizeStatus();
        }
        return instance;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public ParameterObject invoke(String methodName, ParameterObject... args) {
        return null;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void addPendingItem(String itemName) {
        pendingItems.add(itemName);
    }

    /**
     * Returns null when empty, otherwise removes and returns the oldest added name.
     */
    public String pollPendingItem() {
        if (pendingItems.isEmpty()) {
            return null;
        }
        String item = pendingItems.get(0);
        pendingItems.remove(item);
        return item;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public float getProgress() {
        return progress;
    }
}
