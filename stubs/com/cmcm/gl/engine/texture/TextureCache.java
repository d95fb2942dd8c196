/*
 * Stand-in for the GL renderer's texture cache.
 */
package com.cmcm.gl.engine.texture;

import java.util.ArrayList;
import java.util.List;

/**
 * A texture map that can be emptied in one step.
 */
public class TextureCache<K, V> extends TextureMap<K, V> {

    /** Removes every entry and returns the values it held. */
    public List<V> drain() {
        List<V> drained = new ArrayList<V>(map.values());
        map.clear();
        return drained;
    }
}
