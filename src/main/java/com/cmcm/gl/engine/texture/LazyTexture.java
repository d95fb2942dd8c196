/*
 * Fills a renewable texture on demand from a bitmap getter or from a raw pixel array. The
 * resource-id constructor wraps decoding in a getter. prepare() uploads only while the GL texture
 * is not ready.
 */
package com.cmcm.gl.engine.texture;

import android.content.Context;
import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.SceneNode;

public class LazyTexture extends RenewableTexture {

	private BitmapGetter provider;

    private int[] pixels;

    private Context context;


    public LazyTexture(Context context, int resId) {
        super(TYPE_RENEWABLE);
        this.context = context;
        provider = new BitmapGetter(){
            @Override
            public Bitmap getBitmap() {
                return SceneNode.CoordinateConverter.decodeBitmap(LazyTexture.this.context, resId);
            }
        };
    }

    public LazyTexture(Context context, int[] pixels) {
        super(TYPE_RENEWABLE);
        this.context = context;
        this.pixels = pixels;
    }

	public LazyTexture(BitmapGetter provider) {
		super(TYPE_RENEWABLE);
		this.provider = provider;
	}

	@Override
	public void prepare() {
		if (!texture.isReady()) {
            // A getter takes precedence over pixels. The getter runs again on every prepare until
            // the texture becomes ready.
            if (provider != null) {
                TextureManager.uploadFromGetter(provider.getBitmap(), texture);
            } else if (pixels != null) {
                TextureManager.uploadPixels(context, pixels, texture);
            }
		}
	}

	public static abstract class BitmapGetter {

		public abstract Bitmap getBitmap();
    }
}
