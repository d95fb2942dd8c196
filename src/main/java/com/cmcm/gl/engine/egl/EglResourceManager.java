/*
 * Keeps GL resource bookkeeping in static state: texture and VBO counters used by the debug dumps,
 * weakly held recycle listeners, and the RecyclableEntry of each registered texture.
 * registerTexture puts an entry into both textureMap and entries. recycleTextures releases the
 * recyclable entries. resetEglContext notifies listeners and entries and zeroes the counters. The
 * collections are guarded by lock, but the counter methods are plain increments and decrements
 * with no synchronization.
 */
package com.cmcm.gl.engine.egl;

import android.util.Log;

import com.cmcm.gl.engine.gles.GLTexture;
import com.cmcm.gl.engine.texture.RenewableTexture;
import com.cmcm.gl.engine.texture.TextureManager;
import com.cmcm.gl.engine.texture.TextureMap;
import com.cmcm.gl.engine.util.MemoryUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EglResourceManager{

	/**
	 * Running totals; textureMemory is in bytes and is reported through MemoryUtils.bytesToMb.
	 */
	private static int textureCount, textureMemory, errorOpCount;
	private static int faceVbo, uvVbo, normalVbo, vertexVbo, colorVbo;

	/**
	 * Listeners are held weakly, so registering one does not keep it alive; cleared references are
	 * pruned in resetEglContext.
	 */
	private static ArrayList<WeakReference<EglRecycleListener>> weakListeners = new ArrayList<WeakReference<EglRecycleListener>>();
	/**
	 * Scratch list that resetEglContext reuses to gather cleared references; it is emptied at the
	 * end of each call.
	 */
	private static ArrayList<WeakReference<EglRecycleListener>> deadListeners = new ArrayList<WeakReference<EglRecycleListener>>();
	
	public static TextureMap<GLTexture, RecyclableEntry> textureMap = new TextureMap<GLTexture, RecyclableEntry>();
	public static HashSet<RecyclableEntry> entries = new HashSet<RecyclableEntry>();
	
	public static Object lock = new Object();

	public static void incrementNormalVbo() {
		normalVbo++;
	}

	public static void decrementFaceVbo() {
		faceVbo--;
	}

	public static void incrementUvVbo() {
		uvVbo++;
	}

	public static void incrementColorVbo() {
		colorVbo++;
	}

	public static void recycleTextures(){
	    synchronized(lock) {
        	List<RecyclableEntry> entryList = textureMap.values();
        	for (int i=0;i<entryList.size();i++) {
        		RecyclableEntry entry = entryList.get(i);
        		// Each recyclable entry passes its current refCount to
        		// TextureManager.releaseTexture, and its own recycle callback then sets refCount
        		// back to 0.
        		if (entry.recyclable) {
        			TextureManager.releaseTexture(entry.refCount);
        			entry.onEGLContextRecycle();
        		}
        	}
        	// Every entry in the list is dropped from entries, whether or not it was recyclable,
        	// and the list itself is then cleared.
        	entries.removeAll(entryList);
        	entryList.clear();
	    }
	}

	public static void onTextureAllocated(int internalFormat, int width, int height) {
		textureCount += 1;
		// Memory is estimated at 4 bytes per pixel whatever internalFormat is: a 256x256 texture
		// adds 262144 bytes, which dumpTextureStats shows as 0.3 MB.
		textureMemory += width * height * 4;
	}
	
	public static void registerTexture(GLTexture texture){
	    synchronized(lock) {
    		textureMap.put(texture, texture.getEntry());
    		entries.add(texture.getEntry());
	    }
	}

	public static void registerListener(EglRecycleListener listener) {
	    synchronized(lock){
    		weakListeners.add(new WeakReference<EglRecycleListener>(listener));
	    }
	}

	private static void resetVboCounters() {
		faceVbo = 0;
		uvVbo = 0;
		vertexVbo = 0;
		colorVbo = 0;
		normalVbo = 0;
	}

	public static void incrementVertexVbo() {
		vertexVbo++;
	}

	public static void decrementColorVbo() {
		colorVbo--;
	}

	public static void resetTextureCounters() {
		textureCount = 0;
		textureMemory = 0;
		errorOpCount = 0;
	}

	public static void decrementUvVbo() {
		uvVbo--;
	}

	public static String dumpTextureStats() {
		 String texStats = "--texture element--\n";
	     texStats += "  count:" + textureCount +
	               "  memory:" + MemoryUtils.bytesToMb(textureMemory) + 
	               "   errorOp:" + errorOpCount + " \n";
	     texStats += "--texture cache--\n";
	     texStats += RenewableTexture.toDebugString();
	     return texStats;
	}

	public static void decrementNormalVbo() {
		normalVbo--;
	}

	public static void resetEglContext() {
	    synchronized(lock){
    		// Cleared references are only collected during the loop and removed after it, because
    		// removing inside the indexed loop would shift later elements past index i.
    		for (int i = 0; i < weakListeners.size(); i++) {
    			WeakReference<EglRecycleListener> ref = weakListeners.get(i);
    			EglRecycleListener listener = ref.get();
    			if (listener == null) {
    				// collect references whose listener was garbage collected
    				deadListeners.add(ref);
    			} else {
    				listener.onEGLContextRecycle();
    			}
    		}
    		weakListeners.removeAll(deadListeners);
    		deadListeners.clear();
    		resetVboCounters();
    		resetTextureCounters();
    		// Every registered texture entry has its refCount zeroed, not only the recyclable
    		// ones.
    		for(RecyclableEntry entry : entries){
    		    entry.onEGLContextRecycle();
    		}
    		Log.e("ddddd", "  resetEGLContext:"+textureMap.size());
	    }
	}

	public static void onTextureReleased(int internalFormat, int width, int height) {
		textureCount -= 1;
		// Must receive the same width and height as the matching onTextureAllocated call, or
		// textureMemory drifts from the real total.
		textureMemory -= width * height * 4;
	}

	public static void incrementErrorOp() {
		errorOpCount++;
	}

	public static void decrementVertexVbo() {
		vertexVbo--;
	}

	public static String dumpVboStats() {
	    return "--Vbo--\n" +
	            "  vertexVbo:" + vertexVbo +
	            "  faceVbo:" + faceVbo +
	            "   uvVbo:" + uvVbo + 
	            "   colorVbo:" + colorVbo +
	            "   normalVbo:" + normalVbo + " \n";
	}

	public static void incrementFaceVbo() {
		faceVbo++;
	}
	
	/**
	 * Per-texture record: recycleTextures hands refCount to TextureManager.releaseTexture, and
	 * recyclable decides whether that happens.
	 */
	public static class RecyclableEntry implements EglRecycleListener{
	    public int refCount=0;
	    public boolean recyclable=false;
	    
	    @Override
	    public void onEGLContextRecycle() {
	        refCount=0;
	    }
	}
}
