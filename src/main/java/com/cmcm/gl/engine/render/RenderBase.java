/*
 * Abstract renderable base with a public pending flag and two update overloads.
 */
package com.cmcm.gl.engine.render;

public abstract class RenderBase {
    
    public boolean pending = false;
    
	public abstract void update(int componentIndex);

	public abstract void update();
}
