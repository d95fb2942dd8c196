/*
 * Stand-in for the GL renderer's scene node: the tree, transforms, bounds and hit tests are kept
 * for real; drawing walks the tree without any GL output of its own.
 */
package com.cmcm.gl.engine.c3dengine.scene;

import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.gesture.GestureListener;
import com.cmcm.gl.engine.math.Vector3;
import com.cmcm.gl.engine.render.MatrixState;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the scene tree with position, rotation (degrees), scale, alpha (0 to 255), size and
 * bounds.
 */
public class Object3D {
    /** The node's model-view-projection matrix of the last draw. */
    public final float[] AABB_MATRIX = new float[16];

    private final ArrayList<Object3D> children = new ArrayList<Object3D>();
    private Object3D parent;
    private final Vector3 position = new Vector3();
    private final Vector3 rotation = new Vector3();
    private final Vector3 scale = new Vector3(1, 1, 1);
    private float scaleUnit = 1f;
    private float alpha = 255f;
    private boolean visible = true;
    private float width;
    private float height;
    private final float[] bounds = new float[6];
    private boolean initAABB;
    private boolean depthTest = true;
    private boolean doubleSided;
    private int renderFaceType;
    private final float[] light = new float[3];
    private final DisplayArea displayArea = new DisplayArea();
    private GestureListener mouseEventListener;

    /** The part of the screen a node covers; visible until set to an empty area. */
    public static class DisplayArea {
        private boolean visible = true;

        public void set(float left, float top, float right, float bottom) {
            visible = right > left && bottom > top;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    public Object3D() {
        Matrix.setIdentityM(AABB_MATRIX, 0);
    }

    public Vector3 position() {
        return position;
    }

    public Vector3 rotation() {
        return rotation;
    }

    public Vector3 scale() {
        return scale;
    }

    public float getScaleUnit() {
        return scaleUnit;
    }

    public void setScaleUnit(float unit) {
        scaleUnit = unit;
    }

    public float alpha() {
        return alpha;
    }

    public void alpha(float a) {
        alpha = a;
    }

    public boolean visible() {
        return visible;
    }

    public void visible(boolean v) {
        visible = v;
    }

    public float width() {
        return width;
    }

    public void width(float w) {
        width = w;
    }

    public float height() {
        return height;
    }

    public void height(float h) {
        height = h;
    }

    public float minX() {
        return bounds[0];
    }

    public float minY() {
        return bounds[1];
    }

    public float minZ() {
        return bounds[2];
    }

    public float maxX() {
        return bounds[3];
    }

    public float maxY() {
        return bounds[4];
    }

    public float maxZ() {
        return bounds[5];
    }

    public void minX(float v) {
        bounds[0] = v;
    }

    public void minY(float v) {
        bounds[1] = v;
    }

    public void maxX(float v) {
        bounds[3] = v;
    }

    public void maxY(float v) {
        bounds[4] = v;
    }

    public void setAABB(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        bounds[0] = minX;
        bounds[1] = minY;
        bounds[2] = minZ;
        bounds[3] = maxX;
        bounds[4] = maxY;
        bounds[5] = maxZ;
        initAABB = true;
    }

    /** Bounds of a plain node: its width and height around its origin. */
    public void calAABB() {
        setAABB(-width() / 2, -height() / 2, 0, width() / 2, height() / 2, 0);
    }

    public boolean isInitAABB() {
        return initAABB;
    }

    /** Sets the bounds and the size they span. */
    public void layout(float left, float top, float right, float bottom) {
        setAABB(left, top, 0, right, bottom, 0);
        width = right - left;
        height = bottom - top;
    }

    public DisplayArea displayArea() {
        return displayArea;
    }

    public Object3D parent() {
        return parent;
    }

    public List<Object3D> children() {
        return children;
    }

    public int numChildren() {
        return children.size();
    }

    public Object3D getChildAt(int i) {
        return children.get(i);
    }

    public void addChild(Object3D child) {
        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        children.add(child);
        child.parent = this;
        invalidate();
    }

    public void removeChild(Object3D child) {
        if (children.remove(child)) {
            child.parent = null;
            invalidate();
        }
    }

    public void removeChildAt(int i) {
        removeChild(children.get(i));
    }

    public boolean renderChildren() {
        return true;
    }

    /** Draws this node, then its children, if it is visible. */
    public void dispatchDraw() {
        if (!visible) {
            return;
        }
        onDrawStart();
        drawMVPMatrix();
        draw();
        drawChild();
    }

    public void draw() {
    }

    public void drawChild() {
        if (!renderChildren()) {
            return;
        }
        onDrawChildStart();
        for (int i = 0; i < children.size(); i++) {
            Object3D child = children.get(i);
            onDrawChildStart(child);
            child.dispatchDraw();
            onDrawChildEnd(child);
        }
    }

    /** The parent's matrix (or the projection at the root) times this node's transform. */
    public void drawMVPMatrix() {
        float[] local = new float[16];
        Matrix.setIdentityM(local, 0);
        Matrix.translateM(local, 0, position.x, position.y, position.z);
        Matrix.rotateM(local, 0, rotation.x, 1, 0, 0);
        Matrix.rotateM(local, 0, rotation.y, 0, 1, 0);
        Matrix.rotateM(local, 0, rotation.z, 0, 0, 1);
        Matrix.scaleM(local, 0, scale.x * scaleUnit, scale.y * scaleUnit, scale.z * scaleUnit);
        float[] base = parent != null ? parent.AABB_MATRIX : MatrixState.projectionMatrix;
        Matrix.multiplyMM(AABB_MATRIX, 0, base, 0, local, 0);
    }

    public void onDrawStart() {
    }

    public void onDrawChildStart() {
    }

    public void onDrawChildStart(Object3D child) {
    }

    public void onDrawChildEnd(Object3D child) {
    }

    public void prepare(TexturePreparer preparer) {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).prepare(preparer);
        }
    }

    public boolean elementVisible() {
        return visible;
    }

    /** Asks for a new frame: the request goes up to the root. */
    public void invalidate() {
        if (parent != null) {
            parent.invalidate();
        }
    }

    public void invalidateAnimation() {
        invalidate();
    }

    /**
     * The front-most visible node under a point in this node's parent space that takes touches
     * (any node, with anyNode), or null.
     */
    public Object3D getHittingTarget(float x, float y, boolean anyNode) {
        if (!visible) {
            return null;
        }
        float lx = x - position.x;
        float ly = y - position.y;
        for (int i = children.size() - 1; i >= 0; i--) {
            Object3D hit = children.get(i).getHittingTarget(lx, ly, anyNode);
            if (hit != null) {
                return hit;
            }
        }
        boolean inside = lx >= minX() && lx <= maxX() && ly >= minY() && ly <= maxY();
        return inside && (anyNode || mouseEventListener != null) ? this : null;
    }

    /** The front-most visible node under the point, whether or not it takes touches. */
    public Object3D getHittingObjectTarget(float x, float y, boolean anyNode) {
        return getHittingTarget(x, y, true);
    }

    public GestureListener getMouseEventListener() {
        return mouseEventListener;
    }

    public void setMouseEventListener(GestureListener listener) {
        mouseEventListener = listener;
    }

    public boolean depthTestEnabled() {
        return depthTest;
    }

    public void depthTestEnabled(boolean enabled) {
        depthTest = enabled;
    }

    public void doubleSidedEnabled(boolean enabled) {
        doubleSided = enabled;
    }

    public void setRenderFaceType(int type) {
        renderFaceType = type;
    }

    public void setLightPosition(float x, float y, float z) {
        light[0] = x;
        light[1] = y;
        light[2] = z;
    }

    public void destroy() {
        for (int i = children.size() - 1; i >= 0; i--) {
            children.get(i).destroy();
        }
        children.clear();
        if (parent != null) {
            parent.children.remove(this);
            parent = null;
        }
    }
}
