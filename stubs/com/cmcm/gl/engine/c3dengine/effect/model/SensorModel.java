/*
 * Stand-in for the GL renderer's sensor-tilted model: it keeps its model data and the last
 * sensor values; loading and drawing the model are the renderer's.
 */
package com.cmcm.gl.engine.c3dengine.effect.model;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;

/**
 * A model that tilts with a sensor.
 */
public abstract class SensorModel extends MeshBase {
    private Object data;
    private float[] values;
    private int sensorType;

    /** An image the model names, from the theme. */
    public abstract Bitmap loadBitmap(String name);

    public void load(Object modelData) {
        data = modelData;
    }

    public void applySensorValues(float[] sensorValues, int type) {
        values = sensorValues.clone();
        sensorType = type;
    }

    public float[] getSensorValues() {
        return values;
    }

    public int getSensorType() {
        return sensorType;
    }
}
