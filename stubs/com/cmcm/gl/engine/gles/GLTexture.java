/*
 * Stand-in for the GL renderer's texture handle.
 */
package com.cmcm.gl.engine.gles;

import com.cmcm.gl.engine.egl.EglResourceManager;

/**
 * A GL texture name with its uploaded size, wrap modes and recycling entry. State 0 means no GL
 * storage.
 */
public class GLTexture {
    private int id;
    private int width;
    private int height;
    private int state;
    private int wrapS;
    private int wrapT;
    private final EglResourceManager.RecyclableEntry entry = new EglResourceManager.RecyclableEntry();

    public GLTexture(int id) {
        this(id, false);
    }

    public GLTexture(int id, boolean recyclable) {
        this.id = id;
        entry.recyclable = recyclable;
    }

    public int getId() {
        return id;
    }

    public int getTextureId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
        entry.refCount = id;
    }

    public void setTextureId(int id) {
        setId(id);
    }

    public int getState() {
        return state;
    }

    /** Records an upload of the given size, or with 0 by 0 the loss of the storage. */
    public void setStorage(int width, int height) {
        this.width = width;
        this.height = height;
        state = width > 0 && height > 0 ? 1 : 0;
    }

    public boolean isReady() {
        return state != 0;
    }

    public boolean isValid() {
        return id != 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWrapS(int mode) {
        wrapS = mode;
    }

    public void setWrapT(int mode) {
        wrapT = mode;
    }

    public int getWrapS() {
        return wrapS;
    }

    public int getWrapT() {
        return wrapT;
    }

    public EglResourceManager.RecyclableEntry getEntry() {
        return entry;
    }
}
