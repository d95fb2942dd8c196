/*
 * Stand-in for the GL view toolkit's render properties of a display-list node.
 */
package com.cmcm.gl.engine.renderer;

import android.graphics.RectF;

import com.cmcm.gl.engine.math.Vector3;
import com.cmcm.gl.view.callbacks.HardwareDrawCallback;

/**
 * Bounds, transform, alpha, clipping and layer of a node, with change flags.
 */
public class RenderProperties {
    public final RectF bounds = new RectF();
    public float alpha = 1f;
    public float translationX;
    public float translationY;
    public float z;
    public float rotationAngle;
    public float rotationZValue;
    public int layerType;
    public int layerTypeValue;
    public boolean clipEnabled;
    public boolean clipToBounds;
    public boolean dirty;
    public boolean stagingDirty;
    public boolean syncPending;
    public boolean matrixChanged;
    public boolean rotationDirty;
    public float[] matrixValues;
    public HardwareDrawCallback drawCallback;
    public final Vector3 skew = new Vector3();
    public final Vector3 translation = new Vector3();
    public final Vector3 rotation = new Vector3();
    public final Vector3 scale = new Vector3(1, 1, 1);

    public void copyFrom(RenderProperties other) {
        bounds.set(other.bounds);
        alpha = other.alpha;
        translationX = other.translationX;
        translationY = other.translationY;
        z = other.z;
        rotationAngle = other.rotationAngle;
        rotationZValue = other.rotationZValue;
        layerType = other.layerType;
        layerTypeValue = other.layerTypeValue;
        clipEnabled = other.clipEnabled;
        clipToBounds = other.clipToBounds;
        matrixValues = other.matrixValues;
        drawCallback = other.drawCallback;
        skew.set(other.skew.x, other.skew.y, other.skew.z);
        translation.set(other.translation.x, other.translation.y, other.translation.z);
        rotation.set(other.rotation.x, other.rotation.y, other.rotation.z);
        scale.set(other.scale.x, other.scale.y, other.scale.z);
        dirty = true;
    }

    public void setSize(int width, int height) {
        bounds.set(0, 0, width, height);
    }

    public void setSizeDirty(int width, int height) {
        setSize(width, height);
        dirty = true;
    }

    public void markChanged() {
        stagingDirty = true;
        syncPending = true;
    }

    public void markBoundsChanged() {
        markChanged();
        matrixChanged = true;
    }

    public boolean hasAnimations() {
        return false;
    }

    public void release() {
        drawCallback = null;
        matrixValues = null;
    }
}
