/*
 * Stand-in for the engine's sprite texture source: the image file the switcher shows next, as a
 * texture.
 */
package com.elbelix.engine.core.render.effect.sprite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cmcm.gl.engine.texture.BitmapTexture;

/**
 * Makes sprite textures from image files.
 */
public class TextureProvider {
    private static final TextureProvider instance = new TextureProvider();
    private String path;

    public static TextureProvider getInstance() {
        return instance;
    }

    /** The image file the next sprite shows. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public BitmapTexture createTexture(AnimatedSprite sprite, final String file) {
        return new BitmapTexture(new BitmapTexture.BitmapProvider() {
            @Override
            public Bitmap create() {
                return BitmapFactory.decodeFile(file);
            }
        });
    }
}
