/*
 * Stand-in for the GL view toolkit's custom draw command: it runs a scene node's drawing inside a
 * view's draw.
 */
package com.cmcm.gl.engine.command;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;

/**
 * Draws a scene node when the canvas it is recorded on is drawn.
 */
public class CustomDrawCommand {
    private MeshBase commander;
    private boolean forceClip;
    private boolean skipClip = true;
    private int mode;

    public void setDrawCommander(MeshBase commander) {
        this.commander = commander;
    }

    public void setForceClipEnabled(boolean enabled) {
        forceClip = enabled;
    }

    public void setSkipClip(boolean skip) {
        skipClip = skip;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void draw() {
        if (commander != null) {
            commander.prepare(null);
            commander.dispatchDraw();
        }
    }
}
