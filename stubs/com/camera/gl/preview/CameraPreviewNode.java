/*
 * Stand-in for the device camera preview: it keeps the camera settings and state it is given;
 * the camera itself is the device's.
 */
package com.camera.gl.preview;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;

/**
 * A plane showing the camera.
 */
public class CameraPreviewNode extends MeshBase {
    private final int width;
    private final int height;
    private final int maxFps;
    private boolean frontCamera;
    private String colorEffect;
    private boolean previewing = true;
    private int rotations;
    private int captures;

    public CameraPreviewNode(int width, int height, boolean autoStart, boolean frontCamera, int maxFps, String colorEffect) {
        this.width = width;
        this.height = height;
        this.frontCamera = frontCamera;
        this.maxFps = maxFps;
        this.colorEffect = colorEffect;
    }

    public void closeCamera() {
        previewing = false;
    }

    public void restartPreview() {
        previewing = true;
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void rotate() {
        rotations++;
    }

    public void setColorEffect(String effect) {
        colorEffect = effect;
    }

    public String getColorEffect() {
        return colorEffect;
    }

    public void capture() {
        captures++;
    }

    public boolean isPreviewing() {
        return previewing;
    }
}
