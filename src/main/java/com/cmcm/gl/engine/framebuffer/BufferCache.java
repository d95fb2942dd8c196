/*
 * Shares depth and stencil renderbuffers among frame buffers of equal size. obtain hands each
 * FrameBuffer the CacheEntry matching its width and height, taking a new one from the pool when
 * none matches. release drops that user and deletes the entry's renderbuffers once no user
 * remains. Renderbuffers are made lazily by CacheEntry.ensureAllocated using the static
 * bufferMode: while that is NO_MODE, the first allocation tries one combined buffer and falls back
 * to two separate ones, and later entries reuse the outcome. invalidateAll forgets the ids so that
 * the next ensureAllocated generates fresh ones.
 */
package com.cmcm.gl.engine.framebuffer;

import android.opengl.GLES20;

import com.cmcm.gl.engine.debug.trace.GLTrace;
import com.cmcm.gl.engine.util.ObjectPool;

import java.util.ArrayList;

class BufferCache {
    private static final String TAG = "BufferCache";
    private static final String SINGLE_LABEL = "BUFFER_MODE_SINGLE";
    private static final String DOUBLE_LABEL = "BUFFER_MODE_DOUBBLE";
    /**
     * Private depth/stencil formats
     */
    private static final int DEPTH_STENCIL_FORMAT = 35056;
    private static final int MODE_DOUBLE = 1;
    private static final int MODE_SINGLE = 0;
    private static final int STENCIL_FORMAT = 36168;
    private static final int DEPTH_FORMAT = 33189;
    private static final int NO_MODE = -1;
    /**
     * Shared by every entry of every cache; set when the first allocation settles on single or
     * double mode, and reset to NO_MODE by each new BufferCache.
     */
    private static int bufferMode = NO_MODE;
    /**
     * One-slot array reused by every gen and delete call, so each generated id is copied out right
     * after the call that fills it.
     */
    private static int[] scratchIds = new int[1];
    private static CacheEntryFactory entryPool = new CacheEntryFactory();

    private ArrayList<CacheEntry> entries = new ArrayList<CacheEntry>();

    public BufferCache() {
        // Resetting here makes the next allocation probe single mode again.
        bufferMode = NO_MODE;
    }

    /**
     * Linear search by exact size: a 512x256 buffer reuses an entry made for 512x256 but not one
     * made for 256x512. A match and a new entry both record the frame buffer as a user, so release
     * has to be called once per obtain.
     */
    public CacheEntry obtain(FrameBuffer frameBuffer) {
        for (CacheEntry entry : entries) {
            if (entry.width == frameBuffer.getWidth() && entry.height == frameBuffer.getHeight()) {
                entry.addUser(frameBuffer);
                return entry;
            }
        }
        // New entries start without renderbuffers; they are only created when a user calls
        // ensureAllocated.
        CacheEntry entry = CacheEntry.acquire();
        entry.width = frameBuffer.getWidth();
        entry.height = frameBuffer.getHeight();
        entry.addUser(frameBuffer);
        entries.add(entry);
        return entry;
    }

    public String describe() {
        String result = "";
        result += "--buffer cache--" + "\n";
        result += "  cache: " + entries.size() + "  bufferMode:" + bufferMode + " \n";
        for (int i = 0; i < entries.size(); i++) {
            CacheEntry entry = entries.get(i);
            result += "    cache:" + i + "  width:" + entry.width + "  height:" + entry.height + "\n";
        }
        return result;
    }

    public void release(CacheEntry entry, FrameBuffer frameBuffer) {
        entry.removeUser(frameBuffer);
        // Only the release of the last user frees the GL objects.
        if (entry.isUnused()) {
            GLTrace.record(TAG);
            if (entry.stencilId != NO_MODE) {
                scratchIds[0] = entry.stencilId;
                GLES20.glDeleteRenderbuffers(1, scratchIds, 0);
            }
            // In single mode both ids hold the same renderbuffer, so this check keeps it from
            // being deleted twice.
            if (entry.stencilId != entry.depthId &&
                    entry.depthId != NO_MODE) {
                scratchIds[0] = entry.depthId;
                GLES20.glDeleteRenderbuffers(1, scratchIds, 0);
            }
            GLTrace.record(TAG);
            // The entry leaves the list, so a later obtain of this size builds a new one.
            entries.remove(entry);
        }
    }

    /**
     * Only marks the ids as absent, without deleting anything on the GL side; the next
     * ensureAllocated of each entry generates new renderbuffers.
     */
    public void invalidateAll() {
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).invalidate();
        }
    }

    static class CacheEntryFactory extends ObjectPool {

        public CacheEntry createEntry() {
            return new CacheEntry();
        }

        @Override
        public Object create() {
            return createEntry();
        }
    }

    static class DetailProvider implements GLTrace.DetailSource {

        @Override
        public String describe() {
            return FrameBufferManager.describe();
        }
    }

    public static class CacheEntry {
        /**
         * Size key matched by obtain; depthId and stencilId stay NO_MODE until allocate runs.
         */
        int width;
        int height;
        int depthId = NO_MODE;
        int stencilId = NO_MODE;
        public ArrayList<FrameBuffer> users = new ArrayList<FrameBuffer>();
        static DetailProvider detailProvider = new DetailProvider();

        public static CacheEntry acquire() {
            CacheEntry entry = (CacheEntry) entryPool.acquire();
            return entry;
        }

        /**
         * Creates renderbuffers for this entry's width and height. NO_MODE recurses into
         * MODE_SINGLE; if that throws, it deletes the id held in stencilId and recurses into
         * MODE_DOUBLE. Either way the working mode is stored in the static bufferMode.
         */
        private void allocate(int mode) {
            int internalFormat;
            switch (mode) {
                case NO_MODE: {
                    try {
                        allocate(MODE_SINGLE);
                        bufferMode = MODE_SINGLE;
                    } catch (Exception e) {
                        GLTrace.record(TAG);
                        // If failing to allocate the combined buffer, clean up the former
                        // and fallback to DEPTH + STENCIL
                        scratchIds[0] = stencilId;
                        GLES20.glDeleteRenderbuffers(1, scratchIds, 0);
                        bufferMode = MODE_DOUBLE;
                        allocate(MODE_DOUBLE);
                        GLTrace.record(TAG);
                    }
                    return;
                }
                // One renderbuffer serves as both depthId and stencilId, and the shared code after
                // the switch stores it with DEPTH_STENCIL_FORMAT.
                case MODE_SINGLE:
                    GLTrace.enter(TAG);
                    GLES20.glGenRenderbuffers(1, scratchIds, 0);
                    this.stencilId = scratchIds[0];
                    this.depthId = scratchIds[0];
                    GLES20.glBindRenderbuffer(36161, this.stencilId);
                    GLTrace.record(TAG, width, height, depthId, stencilId, detailProvider);
                    internalFormat = DEPTH_STENCIL_FORMAT;
                    break;
                // Two renderbuffers: the first, kept in stencilId, is stored here with
                // DEPTH_FORMAT, and the second, kept in depthId, gets STENCIL_FORMAT after the
                // switch.
                case MODE_DOUBLE:
                    GLTrace.enter(TAG);
                    GLES20.glGenRenderbuffers(1, scratchIds, 0);
                    this.stencilId = scratchIds[0];
                    GLES20.glBindRenderbuffer(36161, stencilId);
                    GLES20.glRenderbufferStorage(36161, DEPTH_FORMAT, width, height);
                    GLES20.glBindRenderbuffer(36161, 0);
                    GLTrace.record(TAG, width, height, depthId, stencilId, detailProvider);
                    GLES20.glGenRenderbuffers(1, scratchIds, 0);
                    this.depthId = scratchIds[0];
                    GLES20.glBindRenderbuffer(36161, this.depthId);
                    internalFormat = STENCIL_FORMAT;
                    break;
                default:
                    return;
            }
            // Storage for whichever buffer the case left bound, sized to this entry.
            GLES20.glRenderbufferStorage(36161, internalFormat, width, height);
            GLES20.glBindRenderbuffer(36161, 0);
            GLTrace.record(TAG, width, height, depthId, stencilId, detailProvider);
        }

        public static void recycle(CacheEntry entry) {
            entryPool.release(entry);
        }

        public boolean hasBuffers() {
            // True once allocate has stored an id; clear and invalidate make it false again.
            return this.depthId != NO_MODE || this.stencilId != NO_MODE;
        }

        public void addUser(FrameBuffer frameBuffer) {
            this.users.add(frameBuffer);
        }

        public boolean isUnused() {
            return this.users.isEmpty();
        }

        public void clear() {
            this.width = 0;
            this.height = 0;
            this.depthId = NO_MODE;
            this.stencilId = NO_MODE;
            this.users.clear();
        }

        public void ensureAllocated() {
            if (!hasBuffers()) {
                // While bufferMode is still NO_MODE this probes single mode first; after that it
                // reuses the chosen mode.
                allocate(bufferMode);
            }
        }

        public void removeUser(FrameBuffer frameBuffer) {
            this.users.remove(frameBuffer);
        }

        public void invalidate() {
            this.depthId = NO_MODE;
            this.stencilId = NO_MODE;
        }
    }
}
