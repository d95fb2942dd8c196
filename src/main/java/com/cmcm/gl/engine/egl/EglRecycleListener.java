/*
 * Callback that EglResourceManager calls on each live registered listener when it resets the EGL
 * context.
 */
package com.cmcm.gl.engine.egl;

public interface EglRecycleListener {
	void onEGLContextRecycle();
}
