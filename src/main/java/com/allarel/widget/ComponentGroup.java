/*
 * Holds an ordered list of scene objects and forwards each lifecycle call (reset, preparer
 * assignment, draw, start, destroy) to every child in insertion order. It also records whether any
 * added child uses depth testing, and stores an optional container node that subclasses query when
 * drawing.
 */
package com.allarel.widget;

import com.cmcm.gl.engine.c3dengine.scene.TexturePreparer;
import com.elbelix.camera.EffectContext;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ContainerNode;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.SceneObject;

import java.util.ArrayList;

public class ComponentGroup {
	/**
	 * Becomes true as soon as any added child reports depth testing; nothing in this class sets it
	 * back to false, release included.
	 */
	private boolean interactiveChild = false;
	private ArrayList<SceneObject> children;
	private ContainerNode eventHub;
	protected EffectContext context;

	public ComponentGroup(EffectContext context) {
		this.context = context;
		children = new ArrayList<SceneObject>();
	}

	/**
	 * 准备渲染
	 */
	public void prepareChildren() {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).onReset();
		}
	}

	/**
	 * 装载内容
	 */
	public final void dispatchEvent(TexturePreparer preparer) {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).setPrepareListener(preparer);
		}
	}

	/**
	 * Draws every child, in the order they were added.
	 */
	public final void dispatchDraw() {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).dispatchDraw();
		}
	}

	// 管理子节点

	/**
	 * 添加一个子节点
	 */
	public final void addChild(SceneObject effect) {
		children.add(effect);
		// The check runs once, at add time, so a child's depth-test setting read later is not seen
		// here.
		if (effect.hasDepthTest()) {
			interactiveChild = true;
		}
	}

	/**
	 * @param eventHub
	 *            the eventHub to set
	 */
	public void setEventHub(ContainerNode eventHub) {
		this.eventHub = eventHub;
	}

	/**
	 * 是否有深度测试的图元
	 */
	public boolean hasInteractive() {
		return interactiveChild;
	}

	/**
	 * 释放元素
	 */
	public void release() {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).destroy();
		}
		// Every child is destroyed before the list is emptied, so later dispatch loops run over an
		// empty list and do nothing.
		children.clear();

		context = null;
	}

	/**
	 * @return the eventHub
	 */
	public ContainerNode getEventHub() {
		return eventHub;
	}

	public void update() {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).onStart();
		}
	}
}
