/*
 * Builds per-object transform matrices. applyViewport copies a projection matrix and maps it onto
 * a rectangle. applyMvpMatrix premultiplies a matrix by the camera view matrix and uploads the
 * result to a shader's uniform.
 */
package com.cmcm.gl.engine.util;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.camera.Camera;
import com.cmcm.gl.engine.graphics.viewport.ScreenViewport;
import com.cmcm.gl.engine.graphics.viewport.Viewports;
import com.cmcm.gl.engine.render.RenderObject;
import com.cmcm.gl.engine.shader.base.Shader2;

public class MatrixUtils{
	private static final float[] sMvpTemp = new float[16];

	/**
	 * Copies the projection matrix into the render object's model matrix and
	 * translates and scales it to the given rectangle of the viewport.
	 */
	public static void applyViewport(
	        ScreenViewport viewport,
			float[] projectionMatrix,
			int projOffset,
			RenderObject renderObject,
			float x, 
			float y, 
			float w, 
			float h){
		renderObject.viewport = viewport; 
		System.arraycopy(projectionMatrix, projOffset, renderObject.modelMatrix, 0, 16);

		// w and h are the right and bottom edges, not sizes: x=100 and w=400 on a 1080-wide
		// viewport give dw=300 and sx=300/1080.
		float dw = w - x;
		float dh = h - y;
		float sx = dw/(float)viewport.getWidth();
		float sy = dh/(float)viewport.getHeight();
		// y is negated before the translation, so a larger y moves the object the other way along
		// the GL y axis.
		Matrix.translateM(renderObject.modelMatrix, 0, x, -y, 0);
		Matrix.scaleM(renderObject.modelMatrix, 0, sx, sy, 1.f);
		// Elements 0 and 5 of the column-major projection are its x and y scale factors, and width
		// and height are dw and dh scaled by them.
		renderObject.width = dw*projectionMatrix[projOffset+0];
		renderObject.height = dh*projectionMatrix[projOffset+5];
	}
	
	/**
	 * Resets the matrix and maps it to the given rectangle of the screen viewport.
	 */
	public static void setOrthoMatrix(float[] mProjectionMatrix, float x, float y, float dw, float dh){
		Matrix.setIdentityM(mProjectionMatrix, 0);
		float sx = (dw-x)/(float)Viewports.screen.getWidth();
		float sy = (dh-y)/(float)Viewports.screen.getHeight();
		Matrix.translateM(mProjectionMatrix, 0, x, -y, 0);
		Matrix.scaleM(mProjectionMatrix, 0, sx, sy, 1.f);
	}
	
	/**
	 * applyViewport with the screen viewport.
	 */
	public static void applyRenderViewport(float[] projectionMatrix, int projOffset, RenderObject renderObject, float x, float y, float w, float h){
		applyViewport(Viewports.screen, projectionMatrix, projOffset, renderObject, x, y, w, h);
	}
	
	public static void applyMvpMatrix(float[] matrix, Shader2 shader){
		// multiplyMM's result must not overlap its inputs, so the product goes into the shared
		// static scratch array and is then copied back, overwriting the caller's matrix.
		Matrix.multiplyMM(sMvpTemp, 0, Camera.viewMatrix, 0, matrix, 0);
		System.arraycopy(sMvpTemp, 0, matrix, 0, 16);
		GLES20.glUniformMatrix4fv(shader.muMVPMatrixHandle, 1, false, matrix, 0);
	}
}
