/*
 * Runs batches of GL tasks on a one-shot offscreen context. enqueue stores the queue and starts
 * the EglHelper, whose single drawn frame runs every stored queue in order, clears the list and
 * calls onIdle. Each runner accepts only one successful enqueue.
 */
package com.cmcm.gl.engine.renderer2;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLTaskRunner {
    private ArrayList<GLTaskQueue> taskList = new ArrayList<GLTaskQueue>();

    class TaskRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if (!taskList.isEmpty()) {
                for (int i = 0; i < taskList.size(); i++) {
                    taskList.get(i).runTasks();
                }
                taskList.clear();
                onIdle();
            }
        }
    }

    /**
     * Hook called after the stored queues have run; empty here so subclasses can override it.
     */
    public void onIdle() {

    }

    private EglHelper eglHelper = new EglHelper(2, 2);

    public GLTaskRunner() {
        eglHelper.setRenderer(new TaskRenderer());
    }

    /**
     * Returns false once the helper has been started, so a caller needs a new runner for later
     * queues. The queue is added before start2 so the new thread finds it when it draws.
     */
    public boolean enqueue(GLTaskQueue taskQueue) {
        if (eglHelper.isStarted()) {
            taskList.add(taskQueue);
            eglHelper.start2();
            return true;
        }
        return false;
    }
}
