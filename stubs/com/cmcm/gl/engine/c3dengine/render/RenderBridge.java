/*
 * Stand-in for the GL renderer's link between a surface-less engine and the view that drives it.
 */
package com.cmcm.gl.engine.c3dengine.render;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * What a driving view and a TouchEngine hand each other.
 */
public class RenderBridge {

    /** Takes the driving view's touch events. */
    public interface TouchListener {
        void onTouchEvent(MotionEvent event);
    }

    /** The view that delivers touches and runs the renderer. */
    public interface Driver {
        void setTouchListener(TouchListener listener);

        void setRenderer(GLSurfaceView.Renderer renderer);
    }
}
