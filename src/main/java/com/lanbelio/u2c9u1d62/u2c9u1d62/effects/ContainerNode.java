/*
 * Groups SceneObjects under an empty MeshBase so that drawing, hit testing, bounds, lifecycle
 * calls and the script addChild command reach its children. Parent links are kept in step with the
 * children list: adding sets the child's parent to this container, and removing clears it.
 * dispatchDraw draws the container's own node, fires the optional FrameListener, then draws each
 * child in list order inside the same GlState begin/end bracket. updateBounds builds the
 * container's box from the children's boxes, not from its own mesh.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.cmcm.gl.engine.c3dengine.scene.Object3D;
import com.cmcm.gl.engine.c3dengine.scene.TexturePreparer;
import com.cmcm.gl.engine.render.GlState;
import com.cmcm.gl.engine.util.ErrorUtils;
import com.elbelix.camera.EffectContext;

import java.util.ArrayList;

import theme_engine.script.CommandParser.ParameterObject;

public class ContainerNode extends SceneObject {

	public static final String ADD_CHILD_COMMAND = "addChild";

	private FrameListener frameListener;
	private ArrayList<SceneObject> children = new ArrayList<SceneObject>();

	/**
	 * Called once per drawn frame, after the container's own node and before its children; it is
	 * not called when the container is invisible or the alpha-zero exit is taken.
	 */
	public interface FrameListener {
		void onFrame();
	}

	public ContainerNode(EffectContext app) {
		super(app, new MeshBase());
	}

	/**
	 * Detaches this container from its parent, if it has one, and clears the parent reference; the
	 * container's own children stay attached.
	 */
	public void releaseListener() {
		if (parent != null) {
			parent.removeChild(this);
			parent = null;
		}
	}

	/**
	 * Returns the container itself when its own node is hit, otherwise the first child in list
	 * order whose hit test succeeds; nested containers recurse the same way, so the earliest-added
	 * matching child wins.
	 */
	@Override
	public SceneObject getHitTarget(float x, float y) {
		SceneObject obj = super.getHitTarget(x, y);
		if (obj != null) {
			return obj;
		}
		for (int i = 0; i < children.size(); i++) {
			SceneObject result = children.get(i).getHitTarget(x, y);
			if (result != null) {
				return result;
			}
		}
		return null; // NOT HIT
	}

	public SceneObject removeChildAt(int index) {
		// ArrayList.remove throws IndexOutOfBoundsException for a bad index; the null check only
		// matters when a null was stored in the list.
		SceneObject obj = children.remove(index);
		if (obj != null) {
			obj.setParent(null);
		}
		return obj;
	}

	@Override
	public ParameterObject invoke(String name, ParameterObject... objects) {
		// Each argument's mOValue is cast to SceneObject, so a non-scene argument throws
		// ClassCastException; the command is still passed on to super.invoke after the children
		// are added.
		if (ADD_CHILD_COMMAND.equals(name)) {
			for (int i = 0; i < objects.length; i++) {
				addChild((SceneObject) objects[i].mOValue);
			}
		}
		return super.invoke(name, objects);
	}

	@Override
	public void setPrepareListener(TexturePreparer preparer) {
		super.setPrepareListener(preparer);
		// Children of a hidden or fully transparent container are skipped and keep whatever
		// preparer they had before.
		if (isVisible() && getAlpha() > 0) {
			for (int i = 0; i < children.size(); i++) {
				children.get(i).setPrepareListener(preparer);
			}
		}
	}

	public void addChild(SceneObject child) {
		// A child that is still attached to another parent is reported through
		// ErrorUtils.throwError before the add; a null child throws NullPointerException here.
		if (child.getParent() != null) {
			ErrorUtils.throwError(
					this,
					"addChild error , target parent is not null :"
							+ child.getParent());
		}
		children.add(child);
		child.setParent(this);
	}

	/**
	 * Does not check for an existing parent; index follows ArrayList.add rules, from 0 to size
	 * inclusive.
	 */
	public void addChildAt(SceneObject child, int index) {
		children.add(index, child);
		child.setParent(this);
	}

	public void setDrawListener(FrameListener listener) {
		frameListener = listener;
	}

	@Override
	public void dispatchDraw() {
		if (!visible) {
			return;
		}
		beforeDraw();
		GlState.begin();

		updateAnimators();

		// A drawListener replaces the node's own draw, so the alpha-zero shortcut below is not
		// applied and the children are still drawn.
		if (drawListener != null) {
			drawListener.run();
		} else {
			// When fully transparent, the GlState bracket is closed and pending removals and
			// afterDraw still run before returning, but no child is drawn.
			if (sceneNode.alpha() == 0) {
				GlState.end();
				flushRemovals();
				afterDraw();
				return;
			}
			sceneNode.draw();
		}

		GlState.apply(getAlpha(), sceneNode.getDefaultColor());
		if (frameListener != null) {
			frameListener.onFrame();
		}

		for (int i = 0; i < children.size(); i++) {
			children.get(i).dispatchDraw();
		}
		GlState.end();
		flushRemovals();
		afterDraw();
	}

	@Override
	public void updateBounds() {
		// NaN marks an axis with no value yet: the first child with a node sets it, and later
		// children widen it by min or max. With no child nodes, all six values stay NaN when
		// passed to setAABB.
		float minX = Float.NaN;
		float minY = Float.NaN;
		float minZ = Float.NaN;

		float maxX = Float.NaN;
		float maxY = Float.NaN;
		float maxZ = Float.NaN;

		// union of the children's bounding boxes, offset by their positions
		for (int i = 0; i < children.size(); i++) {
			SceneObject sceneObject = children.get(i);
			Object3D sceneNode = sceneObject.getSceneNode();
			
			if (sceneNode == null) {
				continue;
			}
			if (!sceneNode.isInitAABB()) {
				sceneNode.calAABB();
			}
			// Only the child's position is added, not its rotation or scale. Example: child A
			// spans x -1..1 at position x 5, giving 4..6; child B spans -2..2 at x 0; the union is
			// minX -2, maxX 6.
			minX = Float.isNaN(minX) ? sceneNode.minX()
					+ sceneNode.position().x : Math.min(minX, sceneNode.minX()
					+ sceneNode.position().x);
			minY = Float.isNaN(minY) ? sceneNode.minY()
					+ sceneNode.position().y : Math.min(minY, sceneNode.minY()
					+ sceneNode.position().y);
			minZ = Float.isNaN(minZ) ? sceneNode.minZ()
					+ sceneNode.position().z : Math.min(minZ, sceneNode.minZ()
					+ sceneNode.position().z);

			maxX = Float.isNaN(maxX) ? sceneNode.maxX()
					+ sceneNode.position().x : Math.max(maxX, sceneNode.maxX()
					+ sceneNode.position().x);
			maxY = Float.isNaN(maxY) ? sceneNode.maxY()
					+ sceneNode.position().y : Math.max(maxY, sceneNode.maxY()
					+ sceneNode.position().y);
			maxZ = Float.isNaN(maxZ) ? sceneNode.maxZ()
					+ sceneNode.position().z : Math.max(maxZ, sceneNode.maxZ()
					+ sceneNode.position().z);

		}
		sceneNode.setAABB(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/** Starting, resetting and releasing a container reach its children. */
	@Override
	public void onStart() {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).onStart();
		}
	}

	@Override
	public void onReset() {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).onReset();
		}
	}

	/**
	 * Release calls destroy on each child rather than forwarding onRelease.
	 */
	@Override
	public void onRelease() {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).destroy();
		}
	}

	/**
	 * ArrayList.remove(Object) drops only the first element equal to child; the parent link is
	 * cleared only if something was removed.
	 */
	public boolean removeChild(SceneObject child) {
		boolean result = children.remove(child);
		if (result) {
			child.setParent(null);
		}
		return result;
	}

}
