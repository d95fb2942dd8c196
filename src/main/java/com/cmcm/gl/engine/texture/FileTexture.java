/*
 * Loads an image file into a renewable texture. Decoding and upload happen only in prepare() while
 * the GL texture is not ready. The decoded bitmap is recycled right after upload, and the logical
 * size is copied from the uploaded GL texture.
 */
package com.cmcm.gl.engine.texture;

import android.content.Context;
import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.cmcm.gl.engine.c3dengine.SceneNode;

public class FileTexture extends RenewableTexture {

	private String path = "";
	private final Context context;

	public FileTexture(Context context, String file) {
		super(TYPE_RENEWABLE);
		this.context = context;
		this.path = file;
	}

    public FileTexture(String file) {
        this(EngineBase.getAppContext(), file);
    }

	@Override
	public void prepare() {
		if (!texture.isReady()) {
			Bitmap bitmap = SceneNode.CoordinateConverter.decodeFileBitmap(this.context, path);
			TextureManager.uploadBitmap(texture, bitmap);
			bitmap.recycle();
			setHeight(texture.getHeight());
			setWidth(texture.getWidth());
		}
	}
}
