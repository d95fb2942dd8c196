/*
 * Stateless wrapper that forwards texture creation, update and recycling to the static
 * TextureUtils methods. It gives engine code one instance-based entry point through
 * EngineBase.getTextureManager.
 */
package com.cmcm.gl.engine.c3dengine;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.gles.GLTexture;

public class TextureManager
{
    public TextureManager()
    {
    }

    public GLTexture createTexture( Bitmap bitmap )
    {
        return com.cmcm.gl.engine.texture.TextureUtils.createTexture(bitmap);
    }

    public void recycleTexture( GLTexture texture )
    {
        com.cmcm.gl.engine.texture.TextureUtils.recycleTexture(texture);
    }

    public void updateTexture( GLTexture texture, Bitmap bitmap )
    {
        com.cmcm.gl.engine.texture.TextureUtils.updateTexture(texture, bitmap);
    }
}
