/*
 * Stand-in for the GL renderer's texture base class.
 */
package com.cmcm.gl.engine.texture;

import com.cmcm.gl.engine.gles.GLTexture;
import com.cmcm.gl.engine.render.RenderBase;

/**
 * A texture backed by one GL texture handle.
 */
public abstract class BaseTexture implements Texture {
    protected GLTexture texture;
    private RenderBase source;

    public BaseTexture(GLTexture texture) {
        this.texture = texture;
    }

    public GLTexture getTexture() {
        return texture;
    }

    @Override
    public int getType() {
        return texture.getState();
    }

    @Override
    public void bindSource(RenderBase path) {
        source = path;
    }

    @Override
    public int getWidth() {
        return texture.getWidth();
    }

    @Override
    public int getHeight() {
        return texture.getHeight();
    }

    @Override
    public void touch() {
    }

    @Override
    public void updateMemoryCost() {
    }
}
