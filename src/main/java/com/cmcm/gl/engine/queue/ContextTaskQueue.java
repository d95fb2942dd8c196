/*
 * Static queue of ContextTask objects. Any thread can add a task under the list's lock, and flush
 * runs the tasks in the order they were added, then empties the queue. initQueue must run before
 * enqueue or flush, because both of them lock on tasks.
 */
package com.cmcm.gl.engine.queue;

import com.cmcm.gl.engine.egl.EglResourceManager;
import com.cmcm.gl.engine.framebuffer.FrameBufferManager;
import com.cmcm.gl.engine.texture.TextureManager;

import java.util.ArrayList;

public class ContextTaskQueue {


    private static ArrayList<ContextTask> tasks;
    private static boolean contextLost;

    public static void initQueue(){
        tasks = new ArrayList<ContextTask>();
    }

    public static void enqueue(ContextTask task){
        synchronized (tasks){
            tasks.add(task);
        }
    }

    public static void flush(){
        // After markContextLost, resources are reset and framebuffers released before
        // FrameBufferManager.init runs.
        if(contextLost){
            EglResourceManager.resetEglContext();
            FrameBufferManager.releaseAll();
            contextLost = false;
        }
        FrameBufferManager.init();
        TextureManager.recycleAll();
        synchronized (tasks){
            for(int i=0;i<tasks.size();i++){
                tasks.get(i).execute();
            }
            tasks.clear();
        }
    }

    public static void markContextLost(){
        contextLost = true;
    }
}
