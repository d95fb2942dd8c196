/*
 * Schedules engine work in three groups: Runnables drained by processItems, Runnables drained by
 * runRenderTasks, and FrameTask items that count down frames before firing on the main thread,
 * inline or on a worker HandlerThread. queueTask and enqueueRenderTask guard their lists with lock
 * and request a render, so a draining pass follows. While a pass is dispatching, addItem and
 * removeItem record changes in pendingOps instead of touching scheduledItems, and processItems
 * applies them after its loop. Delayed Runnables wait on the engine handler, then join the normal
 * queue.
 */
package com.cmcm.gl.engine.c3dengine;

import android.os.Handler;
import android.os.HandlerThread;

import com.cmcm.gl.engine.base.FrameTask;
import com.cmcm.gl.engine.c3dengine.lifecycle.EngineTracker;
import com.cmcm.gl.engine.debug.trace.GLTrace;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class TaskScheduler
{
    private EngineBase engine;
    private ArrayList<Runnable> queuedTasks;
    /**
     * Maps each task given to postTaskDelayed to the wrapper currently posted for it, so
     * cancelTask can find the Runnable the handler actually holds.
     */
    private HashMap<Runnable, Runnable> delayedTasks;
    private ArrayList<Runnable> renderTasks;
    private Object lock;
    private Handler workerHandler;
    private HandlerThread workerThread;
    /**
     * True while processItems or runRenderTasks runs; addItem and removeItem read it to decide
     * whether to defer their change.
     */
    private boolean dispatching;
    private Vector<FrameTask> scheduledItems;
    private final Handler mainHandler;

    // additions and removals requested while dispatching, applied afterwards
    private ArrayList<TaskEntry> pendingOps;

    {
        // Kept per scheduler instance, so each engine applies only its own pending operations.
        pendingOps = new ArrayList<TaskEntry>();
    }

    public TaskScheduler( EngineBase context )
    {
        delayedTasks = new HashMap<Runnable, Runnable>();
        dispatching = false;
        scheduledItems = new Vector<FrameTask>();
        engine = context;
        queuedTasks = new ArrayList<Runnable>();
        renderTasks = new ArrayList<Runnable>();
        lock = new Object();
        workerThread = new HandlerThread("WidgetManager Database Operating");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        // Bound to the constructing thread; cancelMainTask removes tasks posted here.
        mainHandler = new Handler();
    }

    public void cancelMainTask( Runnable task )
    {
        mainHandler.removeCallbacks(task);
    }

    public void postToWorker( Runnable task )
    {
        workerHandler.post(task);
    }

    /**
     * A task with a pending delayed wrapper is only unposted; otherwise it is removed from
     * queuedTasks. renderTasks is not searched.
     */
    public void cancelTask( Runnable task )
    {
        if (task == null)
            return;
        Runnable delayed = delayedTasks.get(task);
        if (delayed != null) {
            delayedTasks.remove(task);
            engine.getHandler().removeCallbacks(delayed);
        } else {
            synchronized (lock) {
                queuedTasks.remove(task);
            }
        }
    }

    public void clearTasks()
    {
        synchronized (lock) {
            queuedTasks.clear();
            renderTasks.clear();
        }
    }

    /**
     * The render request happens in both branches, so a deferred add still triggers a frame.
     */
    public void addItem( FrameTask item )
    {
        if (dispatching) {
            pendingOps.add(new TaskEntry(item, true));
        } else {
            scheduledItems.addElement(item);
        }
        if (item.requestsRender) {
            engine.requestRender();
        }
    }

    public void postToMain( Runnable task )
    {
        mainHandler.post(task);
    }

    public void postToMainDelayed( Runnable task, long delay)
    {
        mainHandler.postDelayed(task, delay);
    }

    public void processItems()
    {
        dispatching = true;

        // The lock is held while each task runs. Java monitors are reentrant, so a task that calls
        // queueTask on this thread appends to the list and runs in this same loop.
        for (;;) {
            synchronized (lock) {
                if (!queuedTasks.isEmpty()) {
                    Runnable runnable = queuedTasks.remove(0);
                    runnable.run();
                } else {
                    break;
                }
            }
        }
        GLTrace.mark("");
        if (scheduledItems.size() > 0) {
            Enumeration<FrameTask> items = scheduledItems.elements();
            while (items.hasMoreElements()) {
                FrameTask item = items.nextElement();
                // Example: an item added with delayFrames 3 drops to 2, then 1, over two passes,
                // and fires on the third pass when it reaches 0.
                item.delayFrames--;
                if (item.delayFrames < 1) {
                    // Removal is recorded before dispatch, so each add makes the item fire once. A
                    // runMode outside 0 to 2 is removed without running.
                    pendingOps.add(new TaskEntry(item, false));
                    // 0: main thread, 1: inline, 2: worker thread
                    switch(item.runMode) {
                        case 0:
                            postToMain(item);
                            break;
                        case 1:
                            item.run();
                            break;
                        case 2:
                            postToWorker(item);
                            break;
                    }
                } else {
                    // Items still waiting that ask for rendering keep requesting frames, so later
                    // passes keep happening.
                    if (item.requestsRender)
                        engine.requestRender();
                }
            }
        }

        // Cleared before the pending list is applied, so any call from here on changes
        // scheduledItems directly.
        dispatching = false;
        for (int i = 0; i < pendingOps.size(); i++) {
            TaskEntry entry = pendingOps.get(i);
            if (null != entry) {
                if (entry.add) {
                    scheduledItems.addElement(entry.item);
                } else {
                    scheduledItems.removeElement(entry.item);
                }
            }
        }
        pendingOps.clear();
        GLTrace.mark("");
        EngineTracker.tick();
    }

    public void enqueueRenderTask( Runnable task )
    {
        if (task == null)
            return;
        synchronized (lock) {
            renderTasks.add(task);
            engine.requestRender();
        }
    }

    public void postToWorkerDelayed( Runnable task, long delay )
    {
        workerHandler.postDelayed(task, delay);
    }

    public void runRenderTasks()
    {
        // Sets dispatching too, so an addItem or removeItem called by a render task goes to
        // pendingOps and waits for the end of the next processItems.
        dispatching = true;
        for (;;) {
            synchronized (lock) {
                if (!renderTasks.isEmpty()) {
                    Runnable runnable = renderTasks.remove(0);
                    runnable.run();
                } else {
                    break;
                }
            }
        }
        dispatching = false;
    }

    public void removeItem( FrameTask item )
    {
        if (dispatching) {
            pendingOps.add(new TaskEntry(item, false));
        } else {
            scheduledItems.removeElement(item);
        }
    }

    public void submitTask( Runnable task )
    {
        queueTask(task);
    }

    public void postTaskDelayed( final Runnable task, long delay )
    {
        Runnable wrapper = new Runnable()
            {
                public void run()
                {
                    // A later postTaskDelayed for the same task replaces the map entry; this check
                    // stops an older wrapper from dropping the newer wrapper's entry.
                    if (delayedTasks.get(task) == this)
                        delayedTasks.remove(task);
                    // The task does not run here; it waits in queuedTasks for the next
                    // processItems.
                    queueTask(task);
                }
            };
        delayedTasks.put(task, wrapper);
        engine.getHandler().postDelayed(wrapper, delay);
    }

    public void cancelWorkerTask( Runnable task )
    {
        workerHandler.removeCallbacks(task);
    }

    public void queueTask( Runnable task )
    {
        if (task == null)
            return;
        synchronized (lock) {
            queuedTasks.add(task);
            engine.requestRender();
        }
    }

    /**
     * One deferred change to scheduledItems: an add when add is true, a removal when it is false.
     */
    class TaskEntry
    {
        public FrameTask item;
        public boolean add;

        public TaskEntry( FrameTask item, boolean add )
        {
            this.item = item;
            this.add = add;
        }
    }
}
