/*
 * Stand-in for the GL view toolkit's recording canvas: it draws into a bitmap, and GL draw commands
 * run their scene drawing in place.
 */
package com.cmcm.gl.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.cmcm.gl.engine.command.CustomDrawCommand;
import com.cmcm.gl.engine.renderer.DisplayList;
import com.cmcm.gl.engine.renderer.RenderNode;

/**
 * The canvas GL views draw on.
 */
public class GLES20RecordingCanvas extends HardwareCanvas {
    private final Bitmap bitmap;
    private int viewportWidth;
    private int viewportHeight;

    public GLES20RecordingCanvas(int width, int height) {
        this(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    private GLES20RecordingCanvas(Bitmap bitmap) {
        super(bitmap);
        this.bitmap = bitmap;
    }

    /** A canvas recording a display-list node. */
    public static GLES20RecordingCanvas obtain(RenderNode node) {
        return new GLES20RecordingCanvas(1, 1);
    }

    public void setViewport(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    public DisplayList finishRecording() {
        return new DisplayList(viewportWidth, viewportHeight);
    }

    public void recycle() {
        bitmap.recycle();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Clears the frame before a new recording. */
    public void begin() {
        drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    public void drawCommander(CustomDrawCommand command) {
        command.draw();
    }
}
