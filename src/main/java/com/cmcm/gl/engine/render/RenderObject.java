package com.cmcm.gl.engine.render;

import android.graphics.RectF;

import com.cmcm.gl.engine.graphics.viewport.Viewport;

public abstract class RenderObject extends RenderBase {

	public Viewport viewport;
	public int zIndex;
	/**
	 * bounds of this render object
	 */
	public RectF bounds;
	
	/**
	 * flag to indicate that this render object is visible or not
	 */
	public boolean visible;

	/**
	 * width of this render object
	 */
	public float width;

	/**
	 * height of this render object
	 */
	public float height;

	public RectF clipRect;

	/**
	 * These are 4x4 matrices in the float layout of android.opengl.Matrix.
	 * MatrixUtils.applyViewport writes modelMatrix, width and height.
	 */
	public final float[] modelMatrix = new float[16];
	public final float[] projectionMatrix = new float[16];

	public float scale = 1.0f;
	
	public float rotation = 0.0f;

	/**
	 * Only visible is set true here. dirty and enabled start false.
	 */
	public RenderObject() {
		bounds = new RectF();
		clipRect = new RectF();
		visible = true;
	}

	/**
	 * flag to indicate that this render object is outdated
	 */
	public boolean dirty = false;

	/**
	 * flag to indicate that this render object is enabled or not
	 */
	public boolean enabled;

}
