/*
 * Stand-in for the GL view toolkit's draw command type.
 */
package com.cmcm.gl.engine.draw;

import com.cmcm.gl.engine.renderer.RenderProperties;

/**
 * Recorded drawing commands.
 */
public class DrawCommands {

    /** What a command does to its drawable. */
    public interface Operation {
        void execute(int order, Object drawable, RenderProperties props);
    }

    /** One recorded command: an operation on a drawable. */
    public static class Command {
        public Object drawable;
        public Operation operation;
    }
}
