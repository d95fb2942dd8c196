/*
 * Engine variant that owns its own EngineSurfaceView and draws through a SceneRenderer whose root
 * is a TouchHandler. Construction creates the view, then the root, then the renderer, and hands
 * the renderer to the view last. pause and resume stop and start rendering on that view, and
 * setScene swaps what hangs under the root.
 */
package com.cmcm.gl.engine.c3dengine;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.cmcm.gl.engine.c3dengine.render.SceneRenderer;
import com.cmcm.gl.engine.c3dengine.scene.Object3D;
import com.cmcm.gl.engine.c3dengine.scene.TouchHandler;

public class GlSurfaceEngine extends EngineBase
{
    private final EngineSurfaceView surfaceView;
    private final SceneRenderer sceneHost;
    private final TouchHandler rootNode;

    public GlSurfaceEngine( Context context )
    {
        super(context);
        // createSurfaceView runs before rootNode and sceneHost are assigned, so an override must
        // not rely on either of them.
        surfaceView = createSurfaceView(context);
        rootNode = new TouchHandler(this);
        sceneHost = new SceneRenderer(this);
        sceneHost.setRoot(rootNode);
        surfaceView.setRenderer(sceneHost);
    }

    public void resume()
    {
        surfaceView.resumeRendering();
    }

    public TouchHandler getRootNode()
    {
        return rootNode;
    }

    @Override
    public void onUpdate()
    {
    }

    public void pause()
    {
        surfaceView.pauseRendering();
        requestRender();
    }

    protected EngineSurfaceView createSurfaceView( Context context )
        {
            EngineSurfaceView glsurfaceview = new EngineSurfaceView(context);
            glsurfaceview.setEGLContextClientVersion(2);
            glsurfaceview.setConfigSpec(5, 6, 5, 0, 16, 8);
            glsurfaceview.getHolder().setFormat(4);
            glsurfaceview.setPreserveEGLContextOnPause(true);
            glsurfaceview.setRenderMode(0);
            return glsurfaceview;
        }

    @Override
    public SceneProvider createSceneProvider()
    {
        return sceneHost;
    }

    /**
     * Removes index 0 until the root is empty, then adds the object, so afterwards the root has
     * exactly one child. For example, with three children, three removals run before the add.
     */
    public void setScene( Object3D object )
    {
        do {
            if (rootNode.children().size() <= 0) {
                rootNode.addChild(object);
                return;
            } else {
                rootNode.removeChildAt(0);
                continue;
            }
        } while (true);
    }

    @Override
    public SurfaceView getSurfaceView()
    {
        return surfaceView;
    }

    /**
     * Does nothing when the view is not attached; the cast throws if the parent is not a
     * ViewGroup.
     */
    public void detachFromParent()
    {
        ViewGroup parent = (ViewGroup) surfaceView.getParent();
        if (parent != null) {
            parent.removeView(surfaceView);
        }
    }

    @Override
    public void requestRender()
    {
        surfaceView.requestFrame();
    }
}
