/*
 * Common contract for engine textures: type, on-demand preparation, binding, size, usage stamping
 * and memory accounting.
 */
package com.cmcm.gl.engine.texture;

import com.cmcm.gl.engine.render.RenderBase;

public interface Texture {

    int getType();

    void prepare();

    void bindSource(RenderBase path);

    int getWidth();

    int getHeight();

    void touch();

    void updateMemoryCost();
}
