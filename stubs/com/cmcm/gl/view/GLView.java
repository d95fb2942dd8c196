/*
 * Stand-in for the GL view toolkit's base view: an Android FrameLayout, drawn through an offscreen
 * GLES20RecordingCanvas that stands for the GL display list.
 */
package com.cmcm.gl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view of the GL toolkit, with click and touch listeners that take GL views.
 */
public class GLView extends FrameLayout {
    private GLES20RecordingCanvas layer;

    /** Takes clicks on a GL view. */
    public interface OnClickListener {
        void onClick(GLView v);
    }

    /** Takes touches on a GL view. */
    public interface OnTouchListener {
        boolean onTouch(GLView v, MotionEvent event);
    }

    public GLView(Context context) {
        this(context, null);
    }

    public GLView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick((GLView) v);
            }
        });
    }

    public void setOnTouchListener(final OnTouchListener listener) {
        super.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener.onTouch((GLView) v, event);
            }
        });
    }

    /** The top GL view records its tree into a layer, then shows the layer. */
    @Override
    public void draw(Canvas canvas) {
        if (canvas instanceof GLES20RecordingCanvas || getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        if (layer == null || layer.getWidth() != getWidth() || layer.getHeight() != getHeight()) {
            layer = new GLES20RecordingCanvas(getWidth(), getHeight());
        }
        layer.begin();
        super.draw(layer);
        canvas.drawBitmap(layer.getBitmap(), 0, 0, null);
    }
}
