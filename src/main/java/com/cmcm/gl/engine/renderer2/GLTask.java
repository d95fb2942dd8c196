/*
 * Unit of work that a GLTaskQueue runs through execute().
 */
package com.cmcm.gl.engine.renderer2;

abstract public class GLTask {
    public abstract void execute();
}
