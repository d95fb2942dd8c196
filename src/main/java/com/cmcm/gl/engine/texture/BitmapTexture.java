/*
 * Uploads a bitmap into a renewable GL texture, taking it either from a held Bitmap or from a
 * BitmapProvider. prepare() asks the provider when no bitmap is held or invalidate() flagged a
 * reload. Otherwise it uploads the held bitmap once and re-uploads it when its generation id
 * changes.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

public class BitmapTexture extends RenewableTexture {

	private int generationId;
	private boolean reloadPending = false;
	public BitmapTexture() {
		super(TYPE_RENEWABLE);
	}

	public BitmapTexture(Bitmap bitmap) {
		super(TYPE_RENEWABLE);
		this.bitmap = bitmap;
	}

	public BitmapTexture(BitmapProvider provider) {
		super(TYPE_RENEWABLE);
		setProvider(provider);
	}

	@Override
	public void prepare() {
		if (bitmap == null || reloadPending) {

			// The provider is asked only on a forced reload or when the GL texture has never been
			// uploaded (state 0).
			if (reloadPending || (getTexture().getState() == 0 && provider != null)) {
				Bitmap bitmap = provider.create();

                // The reload flag is cleared even if the provider returns null, so a null result
                // is not retried through the flag.
                reloadPending = false;

				if (bitmap != null) {
					setBitmap(bitmap);
					TextureManager.uploadBitmapAuto(texture, bitmap, provider.autoRecycle());
					provider.onPrepareTextureComplete();
				}
			}


		} else {
			if (getTexture().getState() == 0) {
				if (!bitmap.isRecycled()
						&& bitmap.getWidth() != 0
						&& bitmap.getHeight() != 0) {
					setBitmap(bitmap);
					TextureManager.uploadBitmap(texture, bitmap);
					generationId = bitmap.getGenerationId();
				}
			} else {
				// Bitmap.getGenerationId changes when the bitmap is modified, so edits to a held
				// bitmap are re-uploaded on the next prepare.
				if (!bitmap.isRecycled()
						&& bitmap.getGenerationId() != generationId) {
					generationId = bitmap.getGenerationId();
					TextureManager.uploadBitmap(texture, bitmap);
				}
			}
		}
	}

	public void recycleBitmap(){
		if (bitmap != null) {
			bitmap.recycle();
		}
		provider = null;
		reloadPending = false;
	}


    public static abstract class BitmapProvider {
        private boolean mAutoRecycle = true;
        public abstract Bitmap create();
        public void onPrepareTextureComplete() {

        }
        public void autoRecycle(boolean autoRecycle) {
            mAutoRecycle = autoRecycle;
        }
        public boolean autoRecycle() {
            return mAutoRecycle;
        }
    }

	public static class LazyBitmapProvider extends BitmapProvider {

		public static abstract class Loader {
			public abstract void load();
		}

		private Bitmap bitmap = null;
		private Loader loader;
		private boolean loaded = false;

		@Override
		public Bitmap create() {
			synchronized(this) {
				if (bitmap != null) {
					return bitmap;
				}

				// loaded is set after load() returns, so a loader that calls setBitmap from inside
				// load (re-entering this monitor) still blocks a second load. After
				// onPrepareTextureComplete clears the bitmap, create returns null until setBitmap
				// is called again.
				if (!loaded && loader != null) {
					loader.load();
					loaded = true;
				}

				return bitmap;
			}
		}

		@Override
		public void onPrepareTextureComplete() {
			// Drop the reference once the bitmap has been uploaded
			synchronized(this) {
				bitmap = null;
			}
		}

		public void setBitmap(Bitmap bitmap) {
			synchronized(this) {
				loaded = false;
				this.bitmap = bitmap;
			}
		}

		public void setLoader(Loader loader) {
			this.loader = loader;
		}
	}

	public void setSourceBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
	}

	public void setProvider(BitmapProvider provider) {
		this.provider = provider;
		invalidate();
	}

	public void invalidate() {
		// Without a provider this does nothing, so plain-Bitmap textures rely on the generation-id
		// check.
		if (provider != null) {
			reloadPending = true;
		}
	}

	private Bitmap bitmap;
	private BitmapProvider provider;

}
