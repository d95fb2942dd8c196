package com.cmcm.gl.engine.c3dengine.scene;

import com.cmcm.gl.engine.texture.Texture;

/**
 * Callback for preparing a texture's resources.
 */
public interface TexturePreparer {
    /**
     * Called with a texture whose resources need preparing.
     */
    void prepareTexture(Texture tex);
}
