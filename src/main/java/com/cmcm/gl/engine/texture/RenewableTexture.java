/*
 * Base for GPU textures whose memory is tracked in shared static state and reclaimed by
 * least-recently-used eviction. Each instance registers its GLTexture in the static cache on
 * construction, so initialize() must run before any texture is created. touch() stamps the frame
 * of last use, and updateMemoryCost() keeps usedBytes in step with each texture's
 * 4-bytes-per-pixel cost. trim() compares usedBytes with an adaptive limit and evicts the oldest
 * uploaded textures.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.cmcm.gl.engine.gles.GLTexture;
import com.cmcm.gl.engine.util.MemoryUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public abstract class RenewableTexture extends BaseTexture {
    public static TextureCache<RenewableTexture, GLTexture> cache;
    /**
     * Eviction in trim() stops once usedBytes is at or below this 10 MB goal.
     */
    public static int targetMemory = 10*1024*1024;
    public static int defaultLimit = 23*1024*1024;
    /**
     * Adaptive trim threshold: it rises 5 MB when trims come within 300 frames of each other and
     * falls back toward defaultLimit once 300 frames pass without one.
     */
    public static int memoryLimit = defaultLimit;
    private static int usedBytes;
    public static ArrayList<RenewableTexture> scratchList;
    public static UsageComparator usageComparator;
    private static int lastTrimTime;
    private static int lastReleaseTime;
    private int lastAccessTime;
    private int memoryCost = 0;

    public final static int TYPE_EMPTY = 0;
    public final static int TYPE_FIXED = 1;
    public final static int TYPE_RENEWABLE = 2;

    private int width = 0, height = 0;
    /**
     * The type argument is not used; every instance starts with a fresh GLTexture and is
     * registered in the cache.
     */
    public RenewableTexture(int type) {
        super(new GLTexture(0, true));
        register();
    }

    private static void log(String msg) {
    }

    private static class UsageComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return compareUsage((RenewableTexture)o1, (RenewableTexture)o2);
        }

        public int compareUsage(RenewableTexture t1, RenewableTexture t2) {
            // A null texture counts as access time 0, so it sorts first, ahead of all touched
            // textures.
            return (t1 != null ? t1.lastAccessTime : 0) - (t2 != null ? t2.lastAccessTime : 0);
        }
    }

    public static float bytesToMegabytes(int bytes) {
        // Rounds to two decimals: 1,000,000 bytes gives 0.9537 MB, times 100 gives 95.37, rounded
        // to 95, result 0.95.
        return Math.round((float)bytes / 1024f / 1024f*100) / 100f;
    }

    // Adapts the memory limit and evicts the least recently used textures once it is exceeded.
    public static void trim() {
        boolean flag = EngineBase.getFrameCount() - lastTrimTime > 300;

        // This check runs on every call while 300 frames have passed since the last trim, so the
        // limit steps down by 5 MB per call until it equals defaultLimit.
        if (flag && memoryLimit != defaultLimit) {
            memoryLimit -= 5 * 1024 * 1024;
        }

        if (usedBytes >= memoryLimit) {
            if (lastTrimTime == EngineBase.getFrameCount()) {
                return;
            }

            // For example, with the limit at 23 MB, usage at 24 MB and the last trim 100 frames
            // ago, the limit becomes 28 MB. Eviction still runs this frame down toward 10 MB.
            if (EngineBase.getFrameCount() - lastTrimTime < 300) {
                memoryLimit += 5 * 1024 * 1024;
            }

            lastTrimTime = EngineBase.getFrameCount();

            int before = usedBytes;
            for (Map.Entry<RenewableTexture, GLTexture> entry: (Iterable<Map.Entry<RenewableTexture, GLTexture>>)cache.entrySet()) {
                scratchList.add(entry.getKey());
            }

            Collections.sort(scratchList, usageComparator);

            for (int i = 0; i < scratchList.size() && usedBytes > targetMemory; i++) {
                RenewableTexture rt = scratchList.get(i);
                if (rt != null) {
                    GLTexture t = rt.getTexture();
                    // Textures that were never uploaded are skipped, and so are textures last
                    // touched in the frame of the last releaseAll.
                    if (t.getState() != 0 && rt.lastAccessTime != lastReleaseTime) {
                        usedBytes -= rt.memoryCost;
                        rt.memoryCost = 0;
                        TextureManager.evict(t);
                    }
                }
            }
            scratchList.clear();
        }

    }

    public static void releaseAll() {
        lastReleaseTime = EngineBase.getFrameCount();
        // usedBytes drops by width times height times 4 for each GLTexture the cache hands back.
        // Per-instance memoryCost values are not reset here.
        List<GLTexture> items = cache.drain();
        for (int i = 0; i < items.size(); i++) {
            GLTexture t = items.get(i);
            int width = t.getWidth();
            int height = t.getHeight();
            usedBytes -= width * height * 4;
        }
        items.clear();
    }

    public static String toDebugString() {
        StringBuilder sb = new StringBuilder();
        sb.append("--renewable texture--\n");
        sb.append("  memory:").append(getUsedMemory());
        sb.append("  maximum:").append(getMemoryLimit());
        sb.append("  count:").append(cache.size());

        return sb.toString();
    }


    public static void initialize() {
        cache = new TextureCache<RenewableTexture, GLTexture>();
        scratchList = new ArrayList<RenewableTexture>();
        usageComparator = new UsageComparator();
        usedBytes = 0;
    }

    public static float getMemoryLimit() {
        return MemoryUtils.bytesToMb(memoryLimit);
    }

    public static float getUsedMemory() {
        return MemoryUtils.bytesToMb(usedBytes);
    }

    public void setBitmap(Bitmap bitmap) {
    }

    private void register() {
        cache.put(this, texture);
    }

    @Override
    public void touch() {
        lastAccessTime = EngineBase.getFrameCount();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void prepareTextureNow() {

        if (EngineBase.getMainThreadId() == 0 || EngineBase.getMainThreadId() != Thread.currentThread().getId()){
            throw new RuntimeException("Only the GL thread can prepareTextureNow.");
        }

        prepare();

    }

    @Override
    public void updateMemoryCost() {
        GLTexture t = getTexture();
        // For example, a 256x256 texture costs 262,144 bytes. Only the difference from the
        // previous cost is added, and the compound assignment converts the float back to int.
        int cost = t.getWidth() * t.getHeight() * 4;
        if (memoryCost != cost) {
            float delta = cost - memoryCost;
            usedBytes += delta;
            memoryCost = cost;
        }
    }
}
