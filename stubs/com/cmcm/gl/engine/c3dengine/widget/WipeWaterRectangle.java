/*
 * Stand-in for the GL renderer's misted glass mesh: it keeps its size, settings and the strokes
 * wiped on it; the mist and its drawing are the renderer's.
 */
package com.cmcm.gl.engine.c3dengine.widget;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;

import java.util.ArrayList;

/**
 * Misted glass that a finger wipes clear.
 */
public class WipeWaterRectangle extends MeshBase {
    private int intervalSeconds;
    private int eachSeconds;
    private int paintWidth;
    private final ArrayList<ArrayList<float[]>> strokes = new ArrayList<ArrayList<float[]>>();
    private ArrayList<float[]> stroke;

    public void setSize(float width, float height) {
        width(width);
        height(height);
    }

    /** Mists the glass again. */
    public void reset() {
        strokes.clear();
        stroke = null;
    }

    public void setIntervalSeconds(int seconds) {
        intervalSeconds = seconds;
    }

    public void setEachSeconds(int seconds) {
        eachSeconds = seconds;
    }

    public void setPaintWidth(int width) {
        paintWidth = width;
    }

    public void touchDown(float x, float y) {
        stroke = new ArrayList<float[]>();
        stroke.add(new float[] {x, y});
        strokes.add(stroke);
    }

    public void touchMove(float x, float y) {
        if (stroke != null) {
            stroke.add(new float[] {x, y});
        }
    }

    public void touchUp() {
        stroke = null;
    }

    /** The strokes wiped so far, each the points of one touch. */
    public ArrayList<ArrayList<float[]>> getStrokes() {
        return strokes;
    }
}
