/*
 * Stand-in for the GL renderer's frame loop: each frame runs the scheduler and draws the scene
 * tree; the GL calls do nothing without a GL context.
 */
package com.cmcm.gl.engine.c3dengine.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.cmcm.gl.engine.base.RenderScene;
import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.cmcm.gl.engine.c3dengine.SceneProvider;
import com.cmcm.gl.engine.c3dengine.scene.TouchHandler;
import com.cmcm.gl.engine.camera.Camera;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws an engine's scene root each frame.
 */
public class SceneRenderer implements GLSurfaceView.Renderer, SceneProvider, RenderScene {
    private final EngineBase engine;
    private final Camera camera = new Camera();
    private TouchHandler root;

    public SceneRenderer(EngineBase engine) {
        this.engine = engine;
    }

    public void setRoot(TouchHandler root) {
        this.root = root;
    }

    @Override
    public RenderScene getScene() {
        return this;
    }

    @Override
    public Camera getCamera() {
        return camera;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        EngineBase.setMainThreadId(Thread.currentThread().getId());
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        engine.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        EngineBase.advanceFrame();
        EngineBase.getTaskManager().processItems();
        EngineBase.getTaskManager().runRenderTasks();
        EngineBase.updateEngine();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (root != null) {
            root.prepare(null);
            root.dispatchDraw();
        }
    }
}
