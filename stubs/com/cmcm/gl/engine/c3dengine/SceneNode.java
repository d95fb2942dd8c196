/*
 * Stand-in for the GL renderer's scene node base with its render request.
 */
package com.cmcm.gl.engine.c3dengine;

import com.cmcm.gl.engine.RenderEngine;
import com.cmcm.gl.engine.c3dengine.scene.MeshBase;

/**
 * A mesh node of a hosted scene.
 */
public class SceneNode extends MeshBase {

    /** The coordinate and resource helpers, as scene nodes reach them. */
    public static class CoordinateConverter extends com.cmcm.gl.engine.c3dengine.util.CoordinateConverter {
    }

    /** Asks the view host for a new frame. */
    public static void requestRender() {
        RenderEngine engine = RenderEngine.getInstance();
        if (engine != null) {
            engine.requestRender();
        }
    }
}
