/*
 * Holds one view's drawing state as a node in a tree of display lists. Setters write into
 * stagingProps, and startRecording/endRecording capture commands into a pending DisplayList.
 * drawWith or drawWithReset then swap that list in, copy staging values into renderProps and
 * execute each command. Child nodes appear as RenderNodeDrawable commands, and each node counts
 * how many live parent lists reference it through beginDraw/endDraw. When that count reaches zero
 * it walks its children via drawPendingLayers. Group nodes that clip to bounds get their child
 * commands reordered by z before drawing, and a cached transform is rebuilt lazily whenever a
 * geometry setter marks it dirty.
 */
package com.cmcm.gl.engine.renderer;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cmcm.gl.engine.draw.DrawCommands;
import com.cmcm.gl.engine.draw.Drawables.RenderNodeDrawable;
import com.cmcm.gl.engine.math.MatrixUtil;
import com.cmcm.gl.engine.recording.Recording;
import com.cmcm.gl.engine.util.ObjectPool;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.view.HardwareCanvas;
import com.cmcm.gl.view.callbacks.HardwareDrawCallback;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLTextView;
import com.cmcm.gl.widget.GLTextViewExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RenderNode {

    /**
     * View categories chosen by viewTypeOf; only TYPE_GROUP changes drawing, by enabling z sorting
     * in drawList and drawListDirect.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_GROUP = 1;
    /**
     * Shares the value 1 with TYPE_GROUP, so a comparison against either constant matches group
     * nodes.
     */
    public static final int TYPE_GROUP_ALT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_TEXT = 3;

    /**
     * Scratch lists reused by sortZOrder for every node; they are emptied at the end of each sort,
     * so they hold data only during one call.
     */
    private static ArrayList<DrawNode> sortBuffer = new ArrayList<>();
    private static ArrayList<Integer> indexBuffer = new ArrayList<>();
    private static ZOrderComparator zComparator = new ZOrderComparator();

    /**
     * Setters write into stagingProps; values reach renderProps only when a draw call syncs them.
     */
    protected RenderProperties stagingProps;
    protected RenderProperties renderProps;
    /**
     * currentList is what gets drawn; pendingList holds the latest recording until
     * applyPendingList promotes it, and listChanged tells that a swap is waiting.
     */
    private DisplayList currentList;
    private DisplayList pendingList;
    private boolean listChanged = false;
    /**
     * Set by endRecording and cleared by clearRecordingEnded, which then stages an empty list.
     */
    private boolean recordingEnded;
    private int viewType = TYPE_NONE;
    /**
     * Cached transform, rebuilt by getMatrix only while matrixDirty is true; the geometry setters
     * set that flag.
     */
    private Matrix matrix;
    private boolean matrixDirty = false;
    private boolean clipChildren = false;
    /**
     * Number of parent display lists currently holding a command for this node; beginDraw raises
     * it and endDraw lowers it.
     */
    private int openCount = 0;
    /**
     * Set by finalize and reported in the exception message of setLTRB.
     */
    private boolean finalized = false;

    private String name;
    private GLView view;
    protected AnimatorHolder animations;

    /**
     * The view only selects viewType here; the view field stays null until startRecording stores
     * it.
     */
    private RenderNode(String name, GLView view) {
        viewType = viewTypeOf(view);
        matrix = new Matrix();
        this.name = name;

        renderProps = new RenderProperties();
        stagingProps = new RenderProperties();
        animations = new AnimatorHolder(this);
    }

    private void beginDraw() {
        openCount++;
    }

    /**
     * Drops this node's reference from every child named in the current list, which may make a
     * child flush its own lists through endDraw, and then releases the list.
     */
    private void releaseCurrentList() {
        if (currentList != null) {
            for (int i = 0; i < currentList.size(); i++) {
                DrawCommands.Command command = currentList.get(i);
                if (command.drawable instanceof RenderNodeDrawable) {
                    RenderNode renderNode = ((RenderNodeDrawable) command.drawable).renderNode;
                if (renderNode != null) {
                    renderNode.endDraw();
                }}
            }
            currentList.release();
            currentList   = null;
        }
    }

    /**
     * GLViewGroup is tested first, so a group subclass always counts as a group; anything
     * unmatched, including null, yields TYPE_NONE.
     */
    private int viewTypeOf(GLView view) {
        if (view instanceof GLViewGroup) {
            return TYPE_GROUP;
        } else if (view instanceof GLImageView) {
            return TYPE_IMAGE;
        } else if (view instanceof GLTextView || view instanceof GLTextViewExt) {
            return TYPE_TEXT;
        } else {
            return TYPE_NONE;
        }
    }

    /**
     * The constructor is private, so nodes are made only through this factory.
     */
    public static RenderNode create(String name, GLView view) {
        return new RenderNode(name, view);
    }

    /**
     * An earlier recording that was never applied is released here, so at most one pending list
     * exists; passing null stages an empty state, after which applyPendingList leaves currentList
     * null.
     */
    private void swapPendingList(DisplayList list) {
        listChanged = true;
        if (pendingList != null) {
            pendingList.release();
        }
        pendingList = list;
    }

    /**
     * prepare runs first with the caller's props, and nothing draws if the list is then invalid or
     * empty.
     */
    private void drawList(DisplayList list, RenderProperties props) {
        if (list != null) {
            list.prepare(props);
            if (!list.isValid() || !list.hasContent()) {
                return;
            }
            if (viewType == TYPE_GROUP && getRenderProps().clipToBounds) {
                sortZOrder(list);
            }

            // A list that needs recording draws into fresh properties sized to the list, and its
            // output is captured between Recording.begin and end and handed to animations;
            // otherwise commands draw with this node's renderProps.
            RenderProperties currentProps = (list.needsRecording()) ? DisplayList.createProps(list.getWidth(), list.getHeight()) : renderProps;

            if (list.needsRecording()) {
                Recording.begin();
            }

            // The list's order value is passed unchanged to every command.
            final int order = list.getOrder();
            for (int i = 0; i < list.size(); i++) {
                DrawCommands.Command it = list.get(i);
                it.operation.execute(order, it.drawable, currentProps);
            }

            if (list.needsRecording()) {
                Recording recording = Recording.end();
                animations.attach(recording);
            }
        }
    }

    /**
     * dirty is cleared on each sync and set again only when markPendingList has flagged
     * stagingDirty since the previous one.
     */
    private void syncStagingProps() {
        renderProps.dirty = false;
        if (stagingProps.stagingDirty) {
            stagingProps.stagingDirty = false;
            renderProps.dirty = true;
        }

        // syncPending is set by startRecording. When matrixChanged is set, the size comes from
        // currentList, which is why drawWith applies the pending list before syncing.
        if (stagingProps.syncPending) {
            renderProps.copyFrom(stagingProps);
            if (currentList != null && stagingProps.matrixChanged) {
                renderProps.setSize(currentList.getWidth(), currentList.getHeight());
                stagingProps.matrixChanged = false;
            }
            stagingProps.syncPending = false;
        }
    }

    /**
     * When the last referencing parent list lets go, the count reaches zero (or below, if endDraw
     * outnumbers beginDraw) and the node walks its children via drawPendingLayers.
     */
    private void endDraw() {
        openCount--;
        if (openCount <= 0) {
            drawPendingLayers();
        }
    }

    /**
     * Differs from syncStagingProps in three ways: stagingDirty is not consulted, so
     * renderProps.dirty stays false, alpha is forced to 1 after the copy, and the size goes
     * through setSizeDirty.
     */
    private void syncRenderProps() {
        renderProps.dirty = false;
        if (stagingProps.syncPending) {
            renderProps.copyFrom(stagingProps);
            renderProps.alpha = 1;
            if (currentList != null && stagingProps.matrixChanged) {
                renderProps.setSizeDirty(currentList.getWidth(), currentList.getHeight());
                stagingProps.matrixChanged = false;
            }
            stagingProps.syncPending = false;
        }
    }

    /**
     * Children of the new list are counted before the old list is released. A child present in
     * both goes from 1 to 2 and back to 1, so its count never touches zero and it is not flushed
     * during the swap.
     */
    private void applyPendingList() {
        if (listChanged) {
            listChanged = false;
            if (pendingList != null) {
                for (int i = 0; i < pendingList.size(); i++) {
                    DrawCommands.Command command = pendingList.get(i);
                    if (command.drawable instanceof RenderNodeDrawable) {
                        RenderNode renderNode = ((RenderNodeDrawable) command.drawable).renderNode;
                        if (renderNode != null) {
                            renderNode.beginDraw();
                        }
                    }
                }
            }
            releaseCurrentList();

            currentList = pendingList;
            pendingList = null;
        }
    }

    /**
     * Recycles rather than releases both lists and calls no endDraw on children; afterwards
     * stagingProps is null, which setLTRB reports.
     */
    @Override
    protected void finalize() {
        finalized = true;
        if (currentList != null) {
            currentList.recycle();
            currentList = null;
        }

        if (pendingList != null) {
            pendingList.recycle();
            pendingList = null;
        }
        if (stagingProps != null) {
            stagingProps.release();
            stagingProps = null;
        }
        if (renderProps != null) {
            renderProps.release();
            renderProps = null;
        }
    }

    /**
     * getMatrix uses this to choose between the centre pivot and the rotation values.
     */
    public boolean hasStagedAnimation() {
        return stagingProps.hasAnimations();
    }

    public boolean isHardwareAccelerated() {
        return true;
    }

    public void onHardwareReset() {}

    public float getAlpha() {
        return stagingProps.alpha;
    }

    public float getTop() {
        return stagingProps.bounds.top;
    }

    public boolean isDrawable() {
        return true;
    }

    /**
     * Visits child nodes of the current list depth-first. When a new list is waiting, the current
     * one is released afterwards, so the next applyPendingList finds currentList already null.
     */
    public final void drawPendingLayers() {
        if (currentList != null) {
            for (int i = 0; i < currentList.size(); i++) {
                DrawCommands.Command command = currentList.get(i);
                if (command.drawable instanceof RenderNodeDrawable) {
                    RenderNode renderNode = ((RenderNodeDrawable) command.drawable).renderNode;
                    if (renderNode != null) {
                        renderNode.drawPendingLayers();
                    }
                }
            }
            if (listChanged) {
                releaseCurrentList();
            }
        }
    }

    public void setTranslationX(float translationX) {
        stagingProps.translationX = translationX;
        stagingProps.markChanged();
    }

    /**
     * Bound setters also mark the cached matrix stale, since its default pivot depends on width
     * and height.
     */
    public boolean setBottom(int bottom) {
        stagingProps.bounds.bottom = bottom;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
        return true;
    }

    public boolean setClipToBounds(boolean clipToBounds) { return true; }

    public int getLayerType() {
        return 0;
    }

    public RenderProperties getRenderProps() {
        return renderProps;
    }

    public void setRotation(float rotation) {
        stagingProps.rotationAngle = rotation;
        stagingProps.markChanged();
    }

    public GLView getView() {
        return view;
    }

    public void setSkewX(float skewX) {
        stagingProps.skew.y = skewX;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
    }

    public boolean setRight(int right) {
        stagingProps.bounds.right = right;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
        return true;
    }

    public boolean setSaveLayer(boolean saveLayer) {
        return true;
    }

    /**
     * Acts once per finished recording, staging a null list so the next draw empties currentList.
     */
    public void clearRecordingEnded() {
        if (recordingEnded) {
            swapPendingList(null);
            recordingEnded = false;
        }
    }

    public boolean setScaleY(float scaleY) {
        stagingProps.rotation.z = scaleY;
        stagingProps.rotationDirty = true;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
        return true;
    }

    public float getBottom() {
        return stagingProps.bounds.bottom;
    }

    public DisplayList getCurrentList() {
        return currentList;
    }

    public void setTranslationY(float translationY) {
        stagingProps.translationY = translationY;
        stagingProps.markChanged();
    }

    /**
     * Moves both edges and keeps the width: left 10 and right 60 with offset 5 become 15 and 65.
     */
    public boolean offsetLeftRight(int offset) {
        stagingProps.bounds.left += offset;
        stagingProps.bounds.right += offset;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
        return true;
    }

    public boolean setClipBoundsEnabled(boolean clipBounds) {
        return true;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * The view is kept only until endRecording. Setting syncPending makes the next draw copy every
     * staged value into renderProps.
     */
    public HardwareCanvas startRecording(GLView view, int width, int height) {
        this.view = view;
        HardwareCanvas canvas = GLES20RecordingCanvas.obtain(this);
        stagingProps.syncPending = true;
        ((GLES20RecordingCanvas) canvas).setViewport(width, height);
        canvas.onPreDraw(null);
        return canvas;
    }

    public void setElevation(float elevation) {
        stagingProps.translation.z = elevation;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
    }

    public void setLayerType(int layerType) {
        stagingProps.layerType = layerType;
        stagingProps.markChanged();
    }

    static float transformMatrix[] = new float[16];
    static float scratchFloats[] = new float[32];

    /**
     * Fills the caller's Matrix from the cache, rebuilding the cache first from staged values if a
     * setter has marked it dirty.
     */
    public void getMatrix(Matrix matrix) {
        if (matrixDirty) {
            // The default pivot is the centre: bounds 0..100 by 0..50 give originX 50 and originY
            // 25. With staged animations the rotation values become the pivot instead, and originZ
            // is rotation.z times scale.z; otherwise originZ is 0.
            float originX = getRight() - getLeft();
            originX = (hasStagedAnimation())? getRotationX() : originX/2;
            float originY = getBottom() - getTop();
            originY = (hasStagedAnimation())? getRotationY() : originY/2;
            float rotation = (hasStagedAnimation())? stagingProps.rotation.z : 0;
            float originZ = rotation * stagingProps.scale.z;


            // Steps compose in this order: offset by skew with Y negated, move to the pivot,
            // rotate by the translation vector, scale, then move back, with the back-translation
            // in Z divided by scale.z.
            android.opengl.Matrix.setIdentityM(transformMatrix, 0);
            MatrixUtil.translate(transformMatrix, stagingProps.skew.x, -stagingProps.skew.y, stagingProps.skew.z);
            MatrixUtil.translate(transformMatrix, originX, -originY, originZ);
            MatrixUtil.rotate(transformMatrix, scratchFloats, stagingProps.translation);
            MatrixUtil.scale(transformMatrix, stagingProps.scale.x, stagingProps.scale.y, stagingProps.scale.z);
            MatrixUtil.translate(transformMatrix, -originX, originY, -originZ / stagingProps.scale.z);

            // The result is folded into the cached matrix, and the caller receives a copy via set,
            // so their Matrix never aliases the cache.
            MatrixUtil.multiply(transformMatrix, this.matrix);
            matrixDirty = false;
        }

        matrix.set(this.matrix);
    }

    /**
     * The pending list is swapped in before syncing, so a size taken from currentList belongs to
     * the newest recording.
     */
    public void drawWith(RenderProperties props) {
        applyPendingList();
        syncStagingProps();
        drawList(currentList, props);
    }

    /**
     * Only canvases from startRecording are accepted. The finished recording becomes the pending
     * list and is drawn only after the next applyPendingList; view is cleared, so getView is
     * non-null only between start and end.
     */
    public void endRecording(HardwareCanvas canvas) {
        if (!(canvas instanceof GLES20RecordingCanvas)) {
            throw new IllegalArgumentException("Passed an invalid canvas to end!");
        }
        GLES20RecordingCanvas gl20Canvas = (GLES20RecordingCanvas) canvas;
        gl20Canvas.onPostDraw();
        swapPendingList(gl20Canvas.finishRecording());
        animations.update();
        gl20Canvas.recycle();

        recordingEnded = true;
        view = null;
    }

    public void setDrawCallback(HardwareDrawCallback callback) {
        stagingProps.drawCallback = callback;
        stagingProps.markChanged();
    }

    public void setProjectBackwards(boolean projectBackwards) {
        stagingProps.clipEnabled = projectBackwards;
        stagingProps.markChanged();
    }

    /**
     * stagingProps is null after reset or finalize; this check turns that case into an exception
     * naming whether finalize ran.
     */
    public boolean setLTRB(int left, int top, int right, int bottom) {
        if (stagingProps == null) {
            throw new RuntimeException("RenderNode StagingProperties is null :" + finalized);
        }
        stagingProps.bounds.left = left;
        stagingProps.bounds.top = top;
        stagingProps.bounds.right = right;
        stagingProps.bounds.bottom = bottom;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
        return true;
    }

    public boolean setPaint(Paint paint) {
        return true;
    }

    public boolean setClipRect(Rect rect) {
        return true;
    }

    public boolean setStaticAnimation(boolean dirty, float alpha, float x, float y) {
        return true;
    }

    public float getNegativeTranslationY() {
        return -stagingProps.translation.z;
    }

    public boolean isClipEnabled() {
        return stagingProps.clipEnabled;
    }

    public boolean setRotationX(float rotationX) {
        stagingProps.rotation.y = rotationX;
        stagingProps.rotationDirty = true;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
        return true;
    }

    public String getName() {
        return name;
    }

    /**
     * A null matrix clears the stored values; otherwise they are copied into a new 16-float array.
     * matrixDirty is not touched here.
     */
    public boolean setMatrix(Matrix matrix) {
        stagingProps.matrixValues = (matrix == null) ? null : MatrixUtil.toArray(matrix, new float[16]);
        stagingProps.markChanged();
        stagingProps.markBoundsChanged();
        return true;
    }

    public void setTranslationZ(float translationZ) {
        stagingProps.translation.y = translationZ;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
    }

    public void setStagedClipToBounds(boolean clipToBounds) {
        stagingProps.clipToBounds = clipToBounds;
        stagingProps.markChanged();
    }

    public boolean setLeft(int left) {
        stagingProps.bounds.left = left;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
        return true;
    }

    public float getTranslationX() {
        return stagingProps.translationX;
    }

    public boolean setZ(float z) {
        stagingProps.z = z;
        stagingProps.markChanged();
        return true;
    }

    public float getTranslationZ() {
        return stagingProps.skew.z;
    }

    public float getPivotX() {
        return stagingProps.skew.x;
    }

    public float getRotation() {
        return stagingProps.rotationAngle;
    }

    public boolean setScaleZ(float scaleZ) {
        stagingProps.scale.z = scaleZ;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
        return true;
    }

    public float getSkewX() {
        return stagingProps.translation.y;
    }

    public void markPendingList() {
        stagingProps.stagingDirty = true;
    }

    public float getLeft() {
        return stagingProps.bounds.left;
    }

    /**
     * Tests only the skew, translation and scale vectors; rotation, bounds and matrixValues are
     * ignored.
     */
    public boolean isIdentity() {
        return stagingProps.skew.x == 0 && stagingProps.skew.y == 0 && stagingProps.skew.z == 0
                && stagingProps.translation.x == 0 && stagingProps.translation.y == 0 && stagingProps.translation.z == 0
                && stagingProps.scale.x == 1 && stagingProps.scale.y == 1 && stagingProps.scale.z == 1;
    }

    public boolean isLayerDirty() {
        return false;
    }

    public float getRotationY() {
        return stagingProps.rotation.y;
    }

    public RenderProperties getStagingProps() {
        return stagingProps;
    }

    /**
     * Only values above 1 are clamped: 1.5 becomes 1, while a negative alpha is stored as given.
     */
    public boolean setAlpha(float alpha) {
        alpha = (alpha > 1.0f) ? 1.0f : alpha;
        stagingProps.alpha = alpha;
        stagingProps.markChanged();
        return true;
    }

    public int getStagedLayerType() {
        return stagingProps.layerType;
    }

    public boolean setRotationZ(float rotationZ) {
        stagingProps.rotation.x = rotationZ;
        stagingProps.rotationDirty = true;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
        return true;
    }

    public boolean isClipChildren() {
        return clipChildren;
    }

    public void drawWithoutProps() {
        drawWith(null);
    }

    public boolean setPivotY(float pivotY) {
        stagingProps.skew.z = pivotY;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
        return true;
    }

    public float getRotationZ() {
        return stagingProps.rotation.z;
    }

    /**
     * Releases both property sets and nulls them, so setters that write stagingProps need a fresh
     * node afterwards. Child references are dropped through releaseCurrentList before the lists
     * go.
     */
    public void reset() {
        openCount = 0;

        if (renderProps != null) {
            renderProps.release();
            renderProps = null;
        }
        if (stagingProps != null) {
            stagingProps.release();
            stagingProps = null;
        }
        animations.clear();
        name = "";
        viewType = TYPE_NONE;
        if (currentList != null) {
            releaseCurrentList();
            currentList = null;
        }

        if (pendingList != null) {
            pendingList.release();
            pendingList = null;
        }

        matrix = null;
    }

    /**
     * Android's Matrix.invert leaves the target unchanged when no inverse exists, so a singular
     * transform comes back as the forward matrix.
     */
    public void getInverseMatrix(Matrix matrix) {
        getMatrix(matrix);
        matrix.invert(matrix);
    }

    public boolean setClipChildren(boolean clipChildren) {
        this.clipChildren = clipChildren;
        return true;
    }

    public void setSkewY(float skewY) {
        stagingProps.translation.x = skewY;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
    }

    /**
     * Returns false and marks nothing when the value is unchanged, so callers can skip redundant
     * work.
     */
    public boolean setLayerTypeValue(int layerType) {
        if (stagingProps.layerTypeValue != layerType) {
            stagingProps.layerTypeValue = layerType;
            stagingProps.markChanged();
            return true;
        }
        return false;
    }

    /**
     * Uses syncRenderProps and drawListDirect, so alpha is 1 and every command runs with order 0
     * and dirty props.
     */
    public void drawWithReset(RenderProperties props) {
        applyPendingList();
        syncRenderProps();
        drawListDirect(currentList, props);
    }

    /**
     * Supplies new DrawNode instances to the pool through create.
     */
    static class NodePool extends ObjectPool {
        public DrawNode createNode() {
            return new DrawNode();
        }

        @Override
        public Object create() {
            return createNode();
        }
    }

    /**
     * Pairs a command with the z it is sorted by; instances are pooled to avoid allocating on each
     * sort.
     */
    static class DrawNode {

        public DrawCommands.Command item;
        public float zOrder;
        private static NodePool pool = new NodePool();

        /**
         * Fields are cleared before the node returns to the pool, so pooled nodes keep no Command
         * reference.
         */
        public static void recycle(DrawNode node) {
            node.clear();
            pool.release(node);
        }

        public static DrawNode obtain() {
            return (DrawNode) pool.acquire();
        }

        public void clear() {
            this.item = null;
            this.zOrder = 0;
        }
    }

    // Orders nodes by descending z.
    static class ZOrderComparator implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            return this.compareNodes((DrawNode)first, (DrawNode)second);
        }

        /**
         * Any comparison with a NaN z is false, so such a node compares equal to everything.
         */
        public int compareNodes(DrawNode left, DrawNode right) {
            if (left.zOrder > right.zOrder) {
                return -1;
            } else if (left.zOrder < right.zOrder) {
                return 1;
            }
            return 0;
        }
    }

    // Reorders the child render node commands by z, reusing the slots they already occupy in the list.
    private void sortZOrder(DisplayList list) {
        for (int i = 0; i < list.size(); i++) {
            DrawCommands.Command command = list.get(i);
            if (command.drawable instanceof RenderNodeDrawable) {
                RenderNode renderNode = ((RenderNodeDrawable) command.drawable).renderNode;
                if (renderNode != null) {
                    DrawNode node = DrawNode.obtain();
                    node.item = command;
                    // z is read from the child's renderProps, that is, the value synced at its
                    // last draw, not its staged z.
                    node.zOrder = renderNode.getRenderProps().z;
                    sortBuffer.add(node);
                    indexBuffer.add(i);
                }
            }
        }

        // Example: slots 1, 3 and 4 hold nodes with z 0, 5 and 2; after sorting they hold z 5, 2
        // and 0, and other commands keep their slots. Collections.sort is stable, so equal z keeps
        // its recorded order.
        Collections.sort(sortBuffer, zComparator);
        for (int i = 0; i < indexBuffer.size(); i++) {
            int index = indexBuffer.get(i);
            DrawNode node = sortBuffer.get(i);
            list.set(index, node.item);
            DrawNode.recycle(node);
        }

        sortBuffer.clear();
        indexBuffer.clear();
    }

    // Like drawList, but always marks the properties dirty and draws with order 0.
    private void drawListDirect(DisplayList list, RenderProperties props) {
        if (list != null) {
            list.prepare(props);
            if (!list.isValid() || !list.hasContent()) {
                return;
            }
            if (viewType == TYPE_GROUP && getRenderProps().clipToBounds) {
                sortZOrder(list);
            }

            RenderProperties currentProps = (list.needsRecording()) ? DisplayList.createProps(list.getWidth(), list.getHeight()) : renderProps;
            // Dirty is forced on whichever props were chosen, including this node's own
            // renderProps.
            currentProps.dirty = true;

            if (list.needsRecording()) {
                Recording.begin();
            }
            for (int i = 0; i < list.size(); i++) {
                DrawCommands.Command it = list.get(i);
                it.operation.execute(0, it.drawable, currentProps);
            }
            if (list.needsRecording()) {
                Recording recording = Recording.end();
                animations.attach(recording);
            }
        }
    }

    public float getSkewY() {
        return stagingProps.translation.x;
    }

    public int getLayerTypeValue() {
        return stagingProps.layerTypeValue;
    }

    /**
     * Always 0; the value setElevation stores is read back, negated, through
     * getNegativeTranslationY.
     */
    public float getElevation() {
        return 0;
    }

    public float getRotationX() {
        return stagingProps.rotation.x;
    }

    public float getScaleX() {
        return stagingProps.scale.x;
    }

    public float getZ() {
        return stagingProps.z;
    }

    public float getRotationZValue() {
        return stagingProps.rotationZValue;
    }

    /**
     * Stores into scale.y, which getSkewZ returns.
     */
    public boolean setScaleXValue(float scaleXValue) {
        stagingProps.scale.y = scaleXValue;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
        return true;
    }

    public DisplayList getPendingList() {
        return pendingList;
    }

    /**
     * Stores into rotationZValue, read by getRotationZValue; the node's alpha is not affected.
     */
    public void setSaveAlpha(float saveAlpha) {
        stagingProps.rotationZValue = saveAlpha;
        stagingProps.markChanged();
    }

    /**
     * Keeps the height: top 20 and bottom 80 with offset -10 become 10 and 70.
     */
    public boolean offsetTopBottom(int offset) {
        stagingProps.bounds.top += offset;
        stagingProps.bounds.bottom += offset;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
        return true;
    }

    public boolean isRecordingEnded() {
        return recordingEnded;
    }

    public boolean setCameraDistance(float distance) {
        return true;
    }

    public float getRight() {
        return stagingProps.bounds.right;
    }

    public float getScaleY() {
        return stagingProps.scale.z;
    }

    public float getTranslationY() {
        return stagingProps.translationY;
    }

    /**
     * Stores into scale.x, read back by getScaleX and used by the scale step of getMatrix.
     */
    public boolean setTransformScale(float transformScale) {
        stagingProps.scale.x = transformScale;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
        return true;
    }

    public boolean isClipToBounds() {
        return stagingProps.clipToBounds;
    }

    public float getSkewZ() {
        return stagingProps.scale.y;
    }

    public float getPivotY() {
        return stagingProps.skew.y;
    }

    public AnimatorHolder getAnimations() {
        return animations;
    }

    public boolean applyMatrix(Matrix matrix) {
        return true;
    }

    public boolean setHasStaticAnimations(boolean hasStaticAnimations) {
        return true;
    }

    /**
     * Stores into skew.x, the first offset applied in getMatrix and the value getPivotX returns.
     */
    public void setDisplacement(float displacement) {
        stagingProps.skew.x = displacement;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
    }

    /**
     * Changes the height, so the default pivot Y used by getMatrix moves with it.
     */
    public boolean setTop(int top) {
        stagingProps.bounds.top = top;
        stagingProps.markBoundsChanged();
        matrixDirty = true;
        return true;
    }
}
