/*
 * Holds one image's resource name, how many prepare calls it stays on screen, and how many it has
 * counted so far, plus a texture created on first request.
 */
package com.seltavio.sprite;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.scene.PlaneMesh;
import com.cmcm.gl.engine.texture.BitmapTexture;
import com.elbelix.camera.EffectContext;

/**
 * 图片帧信息
 */
public class FrameInfo {
	private String        resourceName;
	private int           currentFrame;
	private int           frameCount;
	
	private BitmapTexture bitmapCache;
	
	/**
	 * The texture is built only once; its provider loads the bitmap by name when the texture asks
	 * for it. Later calls return that same texture whatever name is passed.
	 */
	private BitmapTexture loadCache(PlaneMesh sprite,final String resName,final EffectContext context) {
		if (bitmapCache == null) {
			bitmapCache = new BitmapTexture(new BitmapTexture.BitmapProvider(){
				@Override
				public Bitmap create() {
					return context.getResourceLoader().loadBitmap(resName);
				}
			});
		}
		return bitmapCache;
	}
	
	public int getFrameCount(){
		return frameCount;
	}
	
	public BitmapTexture getCache(EffectContext context, PlaneMesh sprite) {
		return loadCache(sprite, resourceName, context);
	}
	
	public void setFrameCount(int count){
		frameCount = count;
	}
	
	public void setResourceName(String name){
		resourceName = name;
	}
	
	public void advanceFrame() {
		// Counting stops at frameCount, and FrameSequence tests equality with frameCount to detect
		// that the image is done.
		if (currentFrame < frameCount) {
			currentFrame++;
		}
	}
	
	public int getCurrentFrame(){
		return currentFrame;
	}
	
	public void setCurrentFrame(int frame){
		currentFrame = frame;
	}
	
	public void resetFrame() {
		currentFrame = 0;
	}
}
