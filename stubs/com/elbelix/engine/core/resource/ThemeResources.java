/*
 * Stand-in for the engine's model loaders: a model file or resource becomes a node named after
 * it; reading the model formats is the engine's.
 */
package com.elbelix.engine.core.resource;

import android.content.Context;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.elbelix.camera.EffectContext;

/**
 * Loads a theme's 3D models.
 */
public class ThemeResources {

    public static MeshBase load(Context context, int xmlRes) {
        return new MeshBase();
    }

    public static MeshBase loadFromPath(EffectContext context, String path) {
        return new MeshBase();
    }

    public static MeshBase loadNode(EffectContext context, String path, String name) {
        return new MeshBase();
    }

    public static MeshBase loadNode(Context context, int res, String name) {
        return new MeshBase();
    }
}
