/*
 * Base engine that, when constructed, publishes itself and its helpers through static fields. Any
 * code can then reach the task scheduler, texture manager, event forwarder and app context without
 * holding a reference. Each new engine overwrites these statics, so the last one constructed is
 * the one all static getters see. Subclasses supply the update hook, the surface view, the scene
 * provider and the render request. The frame counter and timestamp are advanced through
 * advanceFrame and read back through the static getters.
 */
package com.cmcm.gl.engine.c3dengine;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.cmcm.gl.engine.c3dengine.display.ScreenMetrics;
import com.cmcm.gl.engine.c3dengine.lifecycle.EngineTracker;

import javax.microedition.khronos.opengles.GL10;

public abstract class EngineBase
{
    public static final String TAG = "CEngine";

    private static EngineBase instance;
    private static Context appContext;
    private static TaskScheduler taskManager;
    private static TextureManager textureManager;
    private static EventForwarder eventForwarder;
    private static int frameCount;
    private static long lastFrameTime;
    private static long mainThreadId;
    protected final Handler handler;

    /**
     * Must run on a thread with a Looper, because new Handler() binds to the calling thread's
     * looper. The handler is created before the TaskScheduler, which later posts delayed tasks
     * through getHandler().
     */
    public EngineBase(Context context)
    {
        instance = this;
        appContext = context.getApplicationContext();
        EngineTracker.attach(this);
        handler = new Handler();
        ScreenMetrics.init(context);
        taskManager = new TaskScheduler(this);
        textureManager = new TextureManager();
        eventForwarder = new EventForwarder();
    }

    public static TextureManager getTextureManager()
    {
        return textureManager;
    }

    public static void setFrameCount( int n )
    {
        frameCount = n;
    }

    public static void setMainThreadId( long id )
    {
        mainThreadId = id;
    }

    public static TaskScheduler getTaskManager()
    {
        return taskManager;
    }

    public static int getFrameCount()
    {
        return frameCount;
    }

    /**
     * Called once per frame: frameCount counts calls since the last setFrameCount, and
     * lastFrameTime holds the wall-clock milliseconds of the latest call.
     */
    public static void advanceFrame()
    {
        ++frameCount;
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Calls createSceneProvider on the current instance each time, so the result is whatever the
     * subclass returns; it is null before any engine exists.
     */
    public static SceneProvider getSceneProvider()
        {
            if (instance != null)
                return instance.createSceneProvider();
            return null;
        }

    public static Context getAppContext()
    {
        return appContext;
    }

    /**
     * Compares against the id stored by setMainThreadId; until that is called, the stored id is
     * the default 0.
     */
    public static boolean isMainThread()
        {
            return Thread.currentThread().getId() == getMainThreadId();
        }

    public static void updateEngine()
    {
        if (instance != null)
            instance.onUpdate();
    }

    public static long getLastFrameTime()
    {
        return lastFrameTime;
    }

    public static EventForwarder getEventForwarder()
    {
        return eventForwarder;
    }

    /**
     * Only records the two values in ScreenMetrics, so an override that skips super leaves
     * ScreenMetrics with the old size.
     */
    public void onSurfaceChanged( GL10 gl10, int i, int i1 )
    {
        ScreenMetrics.setSurfaceSize(i, i1);
    }

    public abstract void onUpdate();

    public abstract SurfaceView getSurfaceView();

    public abstract SceneProvider createSceneProvider();

    public Handler getHandler()
    {
        return handler;
    }

    /**
     * Undoes the EngineTracker.attach from the constructor; the static fields still refer to this
     * engine afterwards.
     */
    public void detachTasks()
    {
        EngineTracker.detach(this);
    }

    public abstract void requestRender();

    public static long getMainThreadId()
    {
        return mainThreadId;
    }
}
