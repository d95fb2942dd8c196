/*
 * Textures decoded from app resources, shared per resource id through a static map of weak
 * references. get() reuses a live instance or builds one, then purges map entries whose texture
 * has been collected. Non-lazy construction uploads immediately and so must run on the engine's
 * main thread. Lazy construction reads only the image bounds.
 */
package com.cmcm.gl.engine.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cmcm.gl.engine.c3dengine.SceneNode;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ResourceTexture extends RenewableTexture {
    private static String TAG = "ResourceTexture";

    private int loadedResId = 0;
    private int resId = 0;
    private final Context context;

    private static HashMap<Integer, WeakReference<ResourceTexture>> instances = new HashMap<Integer, WeakReference<ResourceTexture>>();
    private static ReferenceQueue<ResourceTexture> referenceQueue = new ReferenceQueue<ResourceTexture>();

    public ResourceTexture(Context context, int resId) {
        this(context, resId, false);
    }

    public ResourceTexture(Context context, int resId, boolean lazy) {
        super(TYPE_RENEWABLE);
        this.resId = resId;
        this.context = context;
        // A resource id of 0 leaves the texture unloaded and its size at zero.
        if (this.resId != 0) {
            if (!lazy) {
                prepareTextureNow();
            } else {
                // Lazy mode reads only the image dimensions, so getWidth and getHeight are valid
                // before any upload.
                BitmapFactory.Options opt = SceneNode.CoordinateConverter.decodeOptions(this.context, this.resId);
                setHeight(opt.outHeight);
                setWidth(opt.outWidth);
            }
        }
    }

    public static ResourceTexture get(Context context, int resId) {
        return get(context, resId, false);
    }
    /**
     * When a live instance exists, the given context and lazy flag are ignored and that instance
     * is returned unchanged.
     */
    public static ResourceTexture get(Context context, int resId, boolean lazy) {
        WeakReference<ResourceTexture> reference = instances.get(resId);
        ResourceTexture texture = null;

        if (reference != null) {
            texture = reference.get();
        }

        if (texture == null) {
            texture = new ResourceTexture(context, resId, lazy);
            WeakReference<ResourceTexture> weakReference = new WeakReference<ResourceTexture>(
                    texture, referenceQueue);
            instances.put(resId, weakReference);
        }

        // Drop map entries whose textures have been collected
        Reference ref;
        while ((ref = referenceQueue.poll()) != null) {
            instances.values().remove(ref);
        }

        return texture;
    }

    @Override
    public void prepare() {
        // loadedResId starts at 0, so the first prepare for a non-zero id always decodes, even if
        // the GL texture reports ready.
        if (!texture.isReady() || loadedResId != resId) {

            Bitmap bitmap = SceneNode.CoordinateConverter.decodeBitmap(context, resId);
            TextureManager.uploadBitmap(texture, bitmap);
            bitmap.recycle();
            loadedResId = resId;
            setHeight(texture.getHeight());
            setWidth(texture.getWidth());
        }
    }
}
