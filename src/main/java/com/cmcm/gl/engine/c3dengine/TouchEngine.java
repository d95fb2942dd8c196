/*
 * Engine variant with no surface view of its own: it binds to an external RenderBridge.Driver,
 * giving the driver its SceneRenderer to draw and itself as touch listener. Touches reach the
 * TouchHandler root first and then an optional extra listener. Render requests go to
 * SceneNode.requestRender.
 */
package com.cmcm.gl.engine.c3dengine;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.cmcm.gl.engine.c3dengine.render.RenderBridge;
import com.cmcm.gl.engine.c3dengine.SceneNode;
import com.cmcm.gl.engine.c3dengine.render.SceneRenderer;
import com.cmcm.gl.engine.c3dengine.scene.Object3D;
import com.cmcm.gl.engine.c3dengine.scene.TouchHandler;

public class TouchEngine extends EngineBase
    implements RenderBridge.TouchListener
{
    /**
     * Separate from the instance field in EngineBase; only getInstance sets it, so engines built
     * with the public constructor are not recorded here.
     */
    private static TouchEngine instance;

    private final SceneRenderer sceneHost;
    private final TouchHandler rootNode;
    private RenderBridge.TouchListener touchListener;

    public TouchEngine(Context context, RenderBridge.Driver driver)
    {
        super(context);
        sceneHost = new SceneRenderer(this);
        rootNode = new TouchHandler(this);
        sceneHost.setRoot(rootNode);
        bindTo(driver);
    }

    /**
     * The first call constructs the engine; later calls ignore context and only rebind the
     * existing engine to the new driver.
     */
    public static TouchEngine getInstance(Context context, RenderBridge.Driver driver)
    {
        if (instance == null)
            instance = new TouchEngine(context, driver);
        else
            instance.bindTo(driver);
        return instance;
    }

    @Override
    public void onUpdate()
    {
    }

    @Override
    public SceneProvider createSceneProvider()
        {
            return sceneHost;
        }

    @Override
    public void onTouchEvent(MotionEvent event)
    {
        // The root handles the event before the extra listener sees it.
        rootNode.dispatchTouch(event);
        if (touchListener != null)
            touchListener.onTouchEvent(event);
    }

    /**
     * Empties the root, then adds the object as its only child, the same replace-all loop as in
     * GlSurfaceEngine.setScene.
     */
    public void setScene(Object3D object3d)
    {
        do {
            if (rootNode.children().size() <= 0) {
                rootNode.addChild(object3d);
                return;
            } else {
                rootNode.removeChildAt(0);
                continue;
            }
        } while (true);
    }

    public void setTouchListener( RenderBridge.TouchListener touchlistener1 )
    {
        touchListener = touchlistener1;
    }

    /**
     * Registers this engine and the same sceneHost with each driver passed in, so rebinding needs
     * no new renderer.
     */
    public void bindTo(RenderBridge.Driver driver)
    {
        driver.setTouchListener(this);
        driver.setRenderer(sceneHost);
    }

    @Override
    public SurfaceView getSurfaceView()
    {
        // No view is owned here; the driver passed to bindTo does the drawing, so callers get
        // null.
        return null;
    }

    @Override
    public void requestRender()
    {
        SceneNode.requestRender();
    }
}
