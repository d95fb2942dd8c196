/*
 * An abstract queue of work with a priority and a paused flag. Subclasses supply the queue
 * operations on Runnables, the next Task, flushing, and the begin/end lifecycle.
 */
package com.cmcm.gl.engine.c3dengine.task;

import com.cmcm.gl.engine.c3dengine.task.Task;

public abstract class Job {
	
	
	public static final int	STATE_RUNNING = 1;		
	public static final int STATE_STOPPED = 0;
	public static final int STATE_PAUSED = 2;

	
	public int priority = 0;
	public boolean paused = false;
	

	public abstract void flush();
	public abstract void enqueue(Runnable task);
	public abstract Runnable dequeue();
	public abstract Task next();
	
		
	public abstract void begin();
	
	public abstract void end();

}
