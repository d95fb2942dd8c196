/*
 * Caches GL textures for bitmaps loaded either from an effect's asset loader or from a numeric
 * resource id, and caps their combined GPU memory. obtain reuses an instance that matches the same
 * context, source and flags, found through a list of weak references, or creates one that
 * registers itself in a shared texture map. In each frame a caller must touch an entry before
 * calling load and updateTextureSize, because both do nothing unless lastUsedTime equals the
 * current frame count. updateTextureSize feeds the static byte total that collectGarbage compares
 * against an adaptive limit, and collectGarbage then releases the least recently touched textures
 * until the total falls to the target.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;

import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.cmcm.gl.engine.c3dengine.util.CoordinateConverter;
import com.cmcm.gl.engine.gles.GLTexture;
import com.cmcm.gl.engine.texture.TextureManager;
import com.cmcm.gl.engine.texture.TextureMap;
import com.cmcm.gl.engine.util.MemoryUtils;
import com.elbelix.camera.EffectContext;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Keeps track of bitmaps to show consuming a lot of memory LRUMap utility which
 * allow you to have a limit of managed and at the same time can concentrate the
 * loading of a bitmap in a single point
 * 
 */
public class BitmapCache {
    
    private static final String LOG_TAG = "\u02bc\u1d35";
    
    private final String source;
    private final boolean fromAssets;
    /**
     * Soft reference, so the VM may reclaim the decoded bitmap; load decodes it again when the
     * reference is empty or the bitmap is recycled.
     */
    private SoftReference<Bitmap> bitmapRef;
    private final boolean repeat;
    private final WeakReference<EffectContext> contextRef;
    /**
     * Frame count of the last touch; it gates load and updateTextureSize and sets the order of
     * eviction.
     */
    private int lastUsedTime;
    private GLTexture texture = new GLTexture(0, true);

    /**
     * Bytes this entry adds to currentSize, width times height times 4; it is reset to 0 when the
     * texture is released.
     */
    private int textureSize = 0;
    private boolean dirty = false;

    /**
     * Level that collectGarbage frees down to once a run starts, 10 MB.
     */
    private static int targetSize = 10 * 1024 * 1024;

    private static int DEFAULT_MAX_SIZE = 24 * 1024 * 1024;
    /**
     * Threshold that starts a collection; it grows by 5 MB when collections come within 300 frames
     * of each other and steps back by 5 MB toward the 24 MB default after 300 frames without one.
     */
    private static int maxSize = DEFAULT_MAX_SIZE; 
    private static int currentSize = 0;

    private static ArrayList<BitmapCache> gcList = new ArrayList<BitmapCache>();
    private static TextureMap<BitmapCache, GLTexture> textures = new TextureMap();

    private static int lastGcTime = 0;

    private static Comparator comparator = new LastUsedComparator();
    /**
     * Frame count recorded by releaseAll; collectGarbage skips entries last touched in that frame.
     */
    private static int frameTime;

    private static class LastUsedComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareLastUsed((BitmapCache) lhs, (BitmapCache) rhs);
        }

        public int compareLastUsed(BitmapCache object1, BitmapCache object2) {
            int lt1 = object1 != null ? object1.lastUsedTime : 0;
            int lt2 = object2 != null ? object2.lastUsedTime : 0;
            // Ascending order, so the least recently touched entries sort first, and a null counts
            // as frame 0.
            return lt1 - lt2;
        }

    }

    private static void log(String o) {
    }

    public static void collectGarbage() {
        GLTexture texture;
        // Example: with maxSize at 29 MB and more than 300 frames since the last collection, the
        // limit drops to 24 MB. It only moves in 5 MB steps from the default, so it lands back on
        // exactly 24 MB.
        if (EngineBase.getFrameCount() - lastGcTime > 300) {
            if (maxSize != DEFAULT_MAX_SIZE) {
                maxSize -= 5 * 1024 * 1024;
            }
        }

        if (currentSize >= maxSize) {
            
            if(lastGcTime == EngineBase.getFrameCount()){
                return;
            }
            // Example: a collection at frame 100 followed by another trigger at frame 250 is 150
            // frames apart, so the limit rises from 24 MB to 29 MB before this run.
            if( EngineBase.getFrameCount() - lastGcTime < 300){
                maxSize += 5 * 1024 * 1024;
            }
            lastGcTime = EngineBase.getFrameCount();
            int preGcCurrentSize = currentSize;
            log("=======" + LOG_TAG + "===== Start GC - currentSize:" + bytesToMb(currentSize) + "   maxSize:" + maxSize);
            BitmapCache key; 
            int validCount = 0;
            for(Map.Entry<BitmapCache, GLTexture> entry : textures.entrySet()){
                key = entry.getKey();
                texture = key.getTexture();
                if(texture.isValid()){
                    validCount ++;
                }
                gcList.add(key);
            }
            
            Collections.sort(gcList, comparator);
            
            log(LOG_TAG + "sortList size:" +gcList.size() + "  validCount:" + validCount);

            int index = 0;
            int deleteCount = 0;
            // Walks from the oldest entry and stops once currentSize is at or below targetSize, so
            // a run at 25 MB frees only enough of the oldest textures to reach 10 MB.
            while (index < gcList.size() && currentSize > targetSize) {
                key = gcList.get(index);
                index += 1;
                if(key == null){
                    continue;
                }
                texture = key.getTexture();
                // A texture with id 0 holds no GPU memory, and entries touched in the frame
                // recorded by releaseAll are kept.
                if(texture.getTextureId() != 0 && key.lastUsedTime != frameTime){
                    currentSize -= key.textureSize;
                    key.textureSize = 0;
                    TextureManager.releaseTexture(texture);
                    ++deleteCount;
                }
            }
            gcList.clear();
            log("=====" + LOG_TAG + "======= End GC - currentSize:" + bytesToMb(currentSize) + "   deleteCount:" + deleteCount +"   releaseSize:" + bytesToMb(preGcCurrentSize - currentSize));
        }
    }

    public static float getMaxSize(){
        return MemoryUtils.bytesToMb(maxSize);
    }
    
    public static float getCurrentSize(){
        return MemoryUtils.bytesToMb(currentSize);
    }
    
    /**
     * Adds the change in this texture's byte size to the shared total. For example, a texture that
     * grows from nothing to 256 by 256 adds 262,144 bytes. The compound assignment narrows the
     * float difference back to int.
     */
    public void updateTextureSize() {
        
        if(lastUsedTime != EngineBase.getFrameCount()){
            return;
        }
        
        int size = texture.getWidth() * texture.getHeight() * 4;
        if(this.textureSize != size){
            float sub = size - this.textureSize;
            currentSize += sub;
            this.textureSize = size;
        }
    }

    public static int getEntryCount() {
        return textures.size();
    }
    
    /**
     * Rounds to two decimals: 1,500,000 bytes is 1.4305 MB, which times 100 rounds to 143, giving
     * 1.43.
     */
    public static float bytesToMb(int bytes){
        return Math.round(bytes / 1024.0f / 1024 * 100) / 100.0f;
    }

    /**
     * Records the current frame for collectGarbage and subtracts every entry's byte count from
     * currentSize, zeroing each one, then clears the list returned by values().
     */
    public static void releaseAll() {

        frameTime = EngineBase.getFrameCount();
        List<GLTexture> textures1 = textures.values();
        for (Map.Entry<BitmapCache, GLTexture> entry : textures.entrySet()) {
            BitmapCache key = entry.getKey();
            currentSize -= key.textureSize;
            key.textureSize = 0;
        }
        textures1.clear();
    }

    /**
     * Linear search over the weak references. Cleared references found on the way are gathered in
     * staleRefs and removed from instances afterwards. The search stops at the first match, so
     * references after it are not checked for staleness in that call.
     */
    public static BitmapCache obtain(EffectContext context, String source, boolean fromAssets, boolean repeat) {
        BitmapCache entry = null;

        staleRefs.clear();
        int size = instances.size();
        for (int index = 0; index < size; index++) {

            WeakReference<BitmapCache> ref = instances.get(index);
            entry = ref.get();
            if (entry == null) {
                staleRefs.add(ref);
            } else if (entry.matches(context, source, fromAssets, repeat)) {
                break;
            }
            // Reached only when this entry did not match, because a match breaks out before this
            // reset; this leaves entry null when the loop ends without a match.
            entry = null;
        }

        /* Remove stale references */
        instances.removeAll(staleRefs);
        staleRefs.clear();

        /*
         * If the entry was not found in the cache create a new instance and add
         * it to the cache
         */
        if (entry == null) {
            entry = new BitmapCache(context, source, fromAssets, repeat);
            /*
             * we keep a weak reference to the cache to be able to cleanup the
             * cache instances
             */
            instances.add(new WeakReference<BitmapCache>(entry));
        }

        return entry;
    }

    private static ArrayList<WeakReference<BitmapCache>> staleRefs = new ArrayList<WeakReference<BitmapCache>>();

    private static ArrayList<WeakReference<BitmapCache>> instances = new ArrayList<WeakReference<BitmapCache>>();

    public BitmapCache(EffectContext context, String source, boolean fromAssets, boolean repeat) {
        this.contextRef = new WeakReference<EffectContext>(context);
        this.source = source;
        this.fromAssets = fromAssets;
        this.repeat = repeat;
        // Registering in the static map is what makes the entry visible to collectGarbage,
        // getEntryCount and releaseAll.
        textures.put(this, texture);
    }

    public GLTexture getTexture() {
        return texture;
    }

    public boolean matches(EffectContext context, String source, boolean fromAssets, boolean repeat) {
        // The context is compared by identity, so a context that has been collected matches only a
        // null argument; the stored source must be non-null or equals throws.
        return (contextRef.get() == context && this.source.equals(source) && (this.fromAssets == fromAssets) && (this.repeat == repeat));
    }

    public void load() {
        
        if(lastUsedTime != EngineBase.getFrameCount()){
            return;
        }

        EffectContext context = contextRef.get();
        // A texture id of 0 means the texture was never uploaded or was released by
        // collectGarbage, so a released entry reloads in its next touched frame.
        if ((texture.getTextureId() == 0 || dirty) && context != null) {
            Bitmap bitmap = null;
            // Invalidation drops the cached bitmap so that the source is decoded again.
            if (dirty) {
                dirty = false;
                if (bitmapRef != null) {
                    bitmapRef.clear();
                }
            } else if (bitmapRef != null) {
                bitmap = bitmapRef.get();
            }

            if (bitmap == null || bitmap.isRecycled()) {
                if (fromAssets) {
                    bitmap = context.getResourceLoader().loadBitmap(source);
                    bitmapRef = new SoftReference<Bitmap>(bitmap);
                } else {
                    // A source that is not from assets must be a numeric resource id; otherwise
                    // Integer.parseInt throws NumberFormatException.
                    bitmap = CoordinateConverter.decodeResource(EngineBase.getAppContext(), Integer.parseInt(source));
                    bitmapRef = new SoftReference<Bitmap>(bitmap);
                }
            }
            
            texture.setWrapS(repeat ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE);
            texture.setWrapT(repeat ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE);
            // When decoding yields no bitmap, a 2 by 2 black ARGB_8888 placeholder is uploaded in
            // place of the source.
            if(bitmap == null){
                bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(bitmap);
                cv.drawColor(Color.BLACK);
                TextureManager.loadBitmap(texture, bitmap, true);
            }else{
                TextureManager.loadBitmap(texture, bitmap, false);
            }
        }
    }

    public void touch() {
        lastUsedTime = EngineBase.getFrameCount();
    }

    /**
     * Makes the next load in a touched frame decode and upload again, even if a texture already
     * exists.
     */
    public void invalidate() {
        dirty = true;
    }

}
