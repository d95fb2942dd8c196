/*
 * Wraps one offscreen render target: a color texture, plus depth and stencil renderbuffers
 * borrowed from a CacheEntry that frame buffers of the same size share. The constructor only
 * registers with FrameBufferManager to get that entry. create builds the renderbuffers, texture
 * and framebuffer lazily, each when its id is zero, so it can run again after invalidate. release
 * hands back the entry, deletes the framebuffer and frees the texture, and takes effect only once.
 */
package com.cmcm.gl.engine.framebuffer;

import android.opengl.GLES20;

import com.cmcm.gl.engine.texture.TextureManager;
import com.cmcm.gl.engine.debug.trace.GLTrace;
import com.cmcm.gl.engine.gles.GLTexture;

public class FrameBuffer {
    private static final String TAG = "FrameBufferElement";
    private int width;
    private int height;
    private int framebufferId;
    private GLTexture texture;

    private int byteSize;

    /**
     * Counts constructed frame buffers minus released ones, across all instances.
     */
    private static int liveCount = 0;
    private BufferCache.CacheEntry bufferEntry;

    FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        // Four bytes per pixel, so 256x128 gives 131072.
        byteSize = width * height * 4;
        texture = new GLTexture(0);

        this.bufferEntry = FrameBufferManager.instance().obtain(this);
        GLTrace.record(TAG, width, height);
        liveCount += 1;
    }

    public static int getLiveCount() {
        return liveCount;
    }

    public int getTextureId() {
        return texture.getId();
    }

    public int getHeight() {
        return this.height;
    }

    public int getFramebufferId() {
        return this.framebufferId;
    }

    public int getByteSize() {
        return this.byteSize;
    }


    /**
     * Zeroes the ids without deleting anything, so the next create generates a fresh framebuffer
     * and texture; the cached renderbuffers are left as they are.
     */
    public void invalidate() {

        framebufferId = 0;
        if (this.texture != null) {
            this.texture.setId(0);
        }

    }

    void release() {
        // bufferEntry doubles as the released flag: it is nulled below, so a second call does
        // nothing and liveCount drops only once.
        if (bufferEntry != null) {
            GLTrace.record(TAG);
            FrameBufferManager.instance().release(bufferEntry, this);
            GLTrace.record(TAG);
            GLES20.glDeleteFramebuffers(1, new int[]{this.framebufferId}, 0);
            GLTrace.record(TAG, width, height);

            if (texture != null) {
                TextureManager.free(texture);
            }
            GLTrace.record(TAG, width, height);
            bufferEntry = null;
            framebufferId = 0;
            texture = null;
            liveCount -= 1;
        }
    }

    /**
     * Each step checks its own id, so repeated calls do no GL work once every object exists. It
     * reads texture, which release sets to null.
     */
    public void create() {

        if (bufferEntry != null) {
            bufferEntry.ensureAllocated();
        }
        if (this.texture.getId() == 0) {
            TextureManager.allocate(width, height, this.texture);
        }
        if (this.framebufferId == 0) {
            int[] fbName = new int[1];
            GLES20.glGenFramebuffers(1, fbName, 0);
            this.framebufferId = fbName[0];
            GLTrace.enter(TAG);
            // Color goes to the texture, depth and stencil to the cached renderbuffers
            GLES20.glBindFramebuffer(36160, framebufferId);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553,
                    getTextureId(), 0);


            GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, bufferEntry.stencilId);
            GLES20.glFramebufferRenderbuffer(36160, 36128, 36161, bufferEntry.depthId);
            // Any status other than 36053 throws a RuntimeException carrying this buffer's ids and
            // both the cache and manager descriptions.
            int status = GLES20.glCheckFramebufferStatus(36160);
            if (status != 36053) {
                StringBuilder sb = new StringBuilder();
                sb.append("FrameBuffer create faild :" + status + "  width:" + getWidth() + "  height:" + this.getHeight() + " id:" + this.getFramebufferId() + " texture:" + this.getTextureId() + "\n");
                sb.append("bufferCacheDetail:" + getBufferDetail() + "\n");
                sb.append("frameBufferDetail:" + FrameBufferManager.describe() + "\n");
                String errorText = sb.toString();
                GLTrace.enter(errorText);
                throw new RuntimeException(errorText);
            }
            GLES20.glBindFramebuffer(36160, 0);
            GLTrace.recordBuffers(TAG, bufferEntry.stencilId, bufferEntry.depthId);
        }
    }

    public int getWidth() {
        return this.width;
    }

    public String getBufferDetail() {
        return bufferEntry != null ? "depthId:" + bufferEntry.stencilId + "  stencilId:" + bufferEntry.depthId + " width:" + bufferEntry.width + " height:" + bufferEntry.height : "";
    }
}
