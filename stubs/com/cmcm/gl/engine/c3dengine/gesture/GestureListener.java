/*
 * Stand-in for the GL renderer's gesture callbacks of a scene node.
 */
package com.cmcm.gl.engine.c3dengine.gesture;

import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.scene.Object3D;

/**
 * The gestures a touched node receives; each answers whether it used the event.
 */
public class GestureListener {
    protected final Object3D mTarget;

    public GestureListener(Object3D target) {
        mTarget = target;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public boolean onUp(MotionEvent e) {
        return false;
    }

    public boolean onMove(MotionEvent down, MotionEvent move) {
        return false;
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }
}
