/*
 * Stand-in for the GL renderer's video texture: it keeps its size, source, scale type and player
 * state; playing the video is the device's.
 */
package com.cmcm.gl.engine.c3dengine.u2cau640.video;

import android.content.res.AssetFileDescriptor;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;

import java.io.FileDescriptor;

/**
 * A plane playing a video.
 */
public class VideoTexture extends MeshBase {
    private VideoSource source;
    private String scaleType;
    private boolean playing;

    /** Where the video comes from. */
    public interface VideoSource {
        AssetFileDescriptor getAssetDescriptor();

        void closeAsset();

        FileDescriptor getFileDescriptor();
    }

    public VideoTexture(float width, float height) {
        resize(width, height);
    }

    public void resize(float width, float height) {
        width(width);
        height(height);
    }

    public void setSource(VideoSource source) {
        this.source = source;
        playing = true;
    }

    public void setScaleTypeName(String name) {
        scaleType = name;
    }

    public String getScaleTypeName() {
        return scaleType;
    }

    public void pausePlayer() {
        playing = false;
    }

    public void resumePlayer() {
        playing = source != null;
    }

    public void releasePlayer() {
        playing = false;
        if (source != null) {
            source.closeAsset();
            source = null;
        }
    }

    public boolean isPlaying() {
        return playing;
    }
}
