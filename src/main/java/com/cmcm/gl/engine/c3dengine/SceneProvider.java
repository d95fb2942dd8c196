/*
 * Supplies the scene and camera that the renderer draws from.
 */
package com.cmcm.gl.engine.c3dengine;

public interface SceneProvider
{
    public abstract com.cmcm.gl.engine.base.RenderScene getScene();

    public abstract com.cmcm.gl.engine.camera.Camera getCamera();
}
