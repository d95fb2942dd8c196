/*
 * Unit of work that ContextTaskQueue stores and runs when it is flushed.
 */
package com.cmcm.gl.engine.queue;

public interface ContextTask {
	void execute();
}
