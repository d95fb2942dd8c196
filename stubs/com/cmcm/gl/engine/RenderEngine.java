/*
 * Stand-in for the GL view toolkit's render host: an Android FrameLayout that holds the GL view
 * tree and runs the engine's frame work before each draw.
 */
package com.cmcm.gl.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.gl.engine.c3dengine.TouchEngine;
import com.cmcm.gl.engine.c3dengine.render.RenderBridge;
import com.cmcm.gl.engine.queue.ContextTaskQueue;
import com.cmcm.gl.engine.texture.RenewableTexture;

/**
 * The view that shows GL views; each draw is one engine frame.
 */
public class RenderEngine {
    private static RenderEngine instance;
    private final Context context;
    private final FrameLayout rootView;
    private GLSurfaceView.Renderer renderer;
    private RenderBridge.TouchListener touchListener;
    private int surfaceWidth;
    private int surfaceHeight;

    protected RenderEngine(Context context) {
        this.context = context;
        RenewableTexture.initialize();
        ContextTaskQueue.initQueue();
        rootView = new FrameLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                drawFrame(getWidth(), getHeight());
                super.dispatchDraw(canvas);
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (touchListener != null) {
                    touchListener.onTouchEvent(event);
                }
                return super.dispatchTouchEvent(event);
            }
        };
        instance = this;
        TouchEngine.getInstance(context, new RenderBridge.Driver() {
            @Override
            public void setTouchListener(RenderBridge.TouchListener listener) {
                touchListener = listener;
            }

            @Override
            public void setRenderer(GLSurfaceView.Renderer r) {
                renderer = r;
                // Android's GLSurfaceView calls this on its GL thread once a surface exists; here
                // it runs at once, on the caller's thread, with null arguments.
                renderer.onSurfaceCreated(null, null);
            }
        });
    }

    public static RenderEngine getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * Frames run on the UI thread during dispatchDraw, with a null GL10.
     */
    private void drawFrame(int width, int height) {
        ContextTaskQueue.flush();
        if (width != surfaceWidth || height != surfaceHeight) {
            surfaceWidth = width;
            surfaceHeight = height;
            renderer.onSurfaceChanged(null, width, height);
        }
        renderer.onDrawFrame(null);
    }

    public void requestRender() {
        rootView.postInvalidate();
    }

    /** A dialog now covers the views: draw them once more as they are. */
    public void onOverlayShown() {
        rootView.invalidate();
    }
}
