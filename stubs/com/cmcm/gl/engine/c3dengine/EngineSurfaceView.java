/*
 * Stand-in for the GL renderer's surface view, over Android's GLSurfaceView.
 */
package com.cmcm.gl.engine.c3dengine;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL surface an engine draws on.
 */
public class EngineSurfaceView extends GLSurfaceView {

    public EngineSurfaceView(Context context) {
        super(context);
    }

    public void setConfigSpec(int red, int green, int blue, int alpha, int depth, int stencil) {
        setEGLConfigChooser(red, green, blue, alpha, depth, stencil);
    }

    public void resumeRendering() {
        onResume();
    }

    public void pauseRendering() {
        onPause();
    }

    public void requestFrame() {
        requestRender();
    }
}
