/*
 * Stand-in for the GL view toolkit's drawable types.
 */
package com.cmcm.gl.engine.draw;

import com.cmcm.gl.engine.renderer.RenderNode;

/**
 * Things draw commands draw.
 */
public class Drawables {

    /** A child node drawn by a command. */
    public static class RenderNodeDrawable {
        public RenderNode renderNode;
    }
}
