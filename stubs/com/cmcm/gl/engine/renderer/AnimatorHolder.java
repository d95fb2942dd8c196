/*
 * Stand-in for the GL view toolkit's animation holder of a display-list node.
 */
package com.cmcm.gl.engine.renderer;

import com.cmcm.gl.engine.recording.Recording;

import java.util.ArrayList;

/**
 * The recordings a node animates with.
 */
public class AnimatorHolder {
    private final RenderNode node;
    private final ArrayList<Recording> recordings = new ArrayList<Recording>();

    public AnimatorHolder(RenderNode node) {
        this.node = node;
    }

    public void attach(Recording recording) {
        recordings.add(recording);
    }

    public void update() {
    }

    public void clear() {
        recordings.clear();
    }
}
