package com.elbelix.engine.core.touch;

import com.elbelix.camera.TouchManager;

/**
 * A touch listener that can keep a touch from the listeners added after it.
 */
public abstract class TouchListener implements TouchManager.TouchListener {
    /** Whether later listeners get the touch too. */
    public boolean passThrough = true;
}
