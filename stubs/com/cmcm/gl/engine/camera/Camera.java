/*
 * Stand-in for the GL renderer's camera.
 */
package com.cmcm.gl.engine.camera;

import android.opengl.Matrix;

import com.cmcm.gl.engine.math.Vector2;

/**
 * Where the scene is looked at from, and the view matrix that gives.
 */
public class Camera {
    public static final float[] viewMatrix = new float[16];
    private final Vector2 position = new Vector2(0, 0, 2000);
    private final Vector2 target = new Vector2();
    private final Vector2 up = new Vector2(0, 1, 0);

    public Camera() {
        update();
    }

    public Vector2 getPosition() {
        return position;
    }

    public Vector2 getTarget() {
        return target;
    }

    /** Recomputes the view matrix from the position and target. */
    public void update() {
        Matrix.setLookAtM(viewMatrix, 0, position.x, position.y, position.z, target.x, target.y, target.z,
                up.x, up.y, up.z);
    }
}
