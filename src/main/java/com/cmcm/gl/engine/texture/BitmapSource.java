/*
 * Read-only view of a bitmap with its size and recycled state.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

public interface BitmapSource {

	int getWidth();

	int getHeight();

	boolean isRecycled();

	Bitmap getBitmap();
}
