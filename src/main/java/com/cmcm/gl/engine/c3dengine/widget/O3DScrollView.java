/*
 * Scrolls one child mesh horizontally. Touch gestures set a target x, and each prepare eases the
 * child's x toward that target by a blend factor. After release, a position beyond [mScrollMinX,
 * mScrollMaxX] springs back, and the animation is requested again until the child settles.
 * updateScroller derives the range from the child's width. The protected hooks give subclasses
 * each touch event along with the child hit by the touch.
 */
package com.cmcm.gl.engine.c3dengine.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.cmcm.gl.engine.c3dengine.scene.Object3D;
import com.cmcm.gl.engine.c3dengine.scene.TexturePreparer;
import com.cmcm.gl.engine.c3dengine.gesture.GestureListener;

public class O3DScrollView extends MeshBase {

    private float mWidth;
    private int mDirection;
    private boolean isFullScroll;

    /**
     * Child x when the finger went down; the base for the drag offset.
     */
    private float mLastX;
    private boolean isDragging;
    private MeshBase mTarget;
    private float mHeight;
    private float mTargetWidth;
    /**
     * Allowed range of the child's x; min is zero or negative, e.g. -300 for a child 300 px wider
     * than the view.
     */
    private float mScrollMaxX;
    private float mScrollMinX;
    private float mScrollTargetX;
    private Object3D mTouchTarget;
    private int mMinFlingVelocity;

    public O3DScrollView() {
        mMinFlingVelocity = ViewConfiguration.get(EngineBase.getAppContext()).getScaledMinimumFlingVelocity();
        setMouseEventListener(new GestureListener(this) {
            @Override
            public boolean onDown(MotionEvent e) {
                // touchX is shifted by getTouchOffsetX before the hit test; invalidateAnimation
                // starts the per-frame easing loop.
                mTouchTarget = mTarget.getHittingTarget(e.getRawX() - getTouchOffsetX(), e.getRawY(), true);
                onTouchDown(e, mTouchTarget);
                mLastX = mTarget.position().x;
                mScrollTargetX = mLastX;
                isDragging = true;
                O3DScrollView.this.onDown(e);
                invalidateAnimation();
                return super.onDown(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Slower flings keep the last drag target, which prepare then springs back into
                // range.
                if (Math.abs(velocityX) > mMinFlingVelocity) {
                    mScrollTargetX = DragDamping.getFlingTargetX(mTarget.position().x, velocityX);
                }
                isDragging = false;
                onTouchUp(e2, mTouchTarget);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if (mTouchTarget != null) {
                    O3DScrollView.this.onLongPress(e, mTouchTarget);
                }
            }

            @Override
            public boolean onMove(MotionEvent e1, MotionEvent e2) {
                float downX = e1.getRawX();
                float moveX = e2.getRawX();

                // Adds total finger travel since the down event to the start x, then damps the
                // result past the range, so a drag beyond the edge meets growing resistance.
                mScrollTargetX = mLastX + (moveX - downX);
                mScrollTargetX = DragDamping.getTargetValue(mScrollTargetX, mScrollMaxX, mScrollMinX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mTouchTarget != null) {
                    O3DScrollView.this.onSingleTapUp(e, mTouchTarget);
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onUp(MotionEvent e) {
                isDragging = false;
                onTouchUp(e, mTouchTarget);
                return super.onUp(e);
            }
        });
    }

    /**
     * Deferred: the next prepare jumps there with no easing, whereas fullScrollTo animates.
     * FOCUS_RIGHT targets mScrollMinX; any other direction targets 0.
     */
    public void fullScroll(int direction) {
        isFullScroll = true;
        mDirection = direction;
        invalidateAnimation();
    }

    public void fullScrollTo(int direction) {
        boolean scrollRight = direction == View.FOCUS_RIGHT;
        updateScroller();
        if (scrollRight) {
            mScrollTargetX = mScrollMinX;
        } else {
            mScrollTargetX = 0;
        }
        invalidateAnimation();
    }

    public MeshBase getTarget() {
        return mTarget;
    }

    public float getTouchOffsetX() {
        return 0;
    }

    protected void onDown(MotionEvent e) {

    }

    protected void onLongPress(MotionEvent e, Object3D touchTarget) {
    }

    protected void onSingleTapUp(MotionEvent e, Object3D touchTarget) {
    }

    protected void onTouchDown(MotionEvent e, Object3D touchTarget) {
    }

    protected void onTouchUp(MotionEvent e, Object3D touchTarget) {
    }

    @Override
    public void onDrawStart() {
        super.onDrawStart();
    }

    @Override
    public void prepare(TexturePreparer texturePreparer) {
        // Display area and range are refreshed every frame, so changes to the child's width take
        // effect without an explicit call.
        displayArea().set(0, -mHeight / 2, mWidth, mHeight / 2);
        updateScroller();
        if (isFullScroll) {
            if (mDirection == View.FOCUS_RIGHT) {
                mScrollTargetX = mScrollMinX;
                mTarget.position().x = mScrollMinX;
            } else {
                mScrollTargetX = 0;
                mTarget.position().x = 0;
            }
            isFullScroll = false;
        }
        // While dragging, 0.7 keeps the child close to the finger; after release, 0.5 eases it.
        float beta = 0;
        if (isDragging) {
            beta = DragDamping.ANIMATION_DRAGING_SPEED;
        } else {
            beta = DragDamping.ANIMATION_FLING_SPEED;
        }

        if (!isDragging) {
            // Beyond the range after release, the target moves 20% of the way back each frame,
            // e.g. an overshoot of 100 becomes 80, then 64, and it snaps to the edge within 0.1.
            if (mTarget.position().x > mScrollMaxX && mScrollTargetX > mScrollMaxX) {
                beta = DragDamping.ANIMATION_DAMPING_SPEED;
                mScrollTargetX = mScrollTargetX + (mScrollMaxX - mScrollTargetX) * DragDamping.ANIMATION_RETURN_SPEED;
                if (Math.abs(mScrollTargetX - mScrollMaxX) < 0.1) {
                    mScrollTargetX = mScrollMaxX;
                }
            } else if (mTarget.position().x < mScrollMinX && mScrollTargetX < mScrollMinX) {
                beta = DragDamping.ANIMATION_DAMPING_SPEED;
                mScrollTargetX = mScrollTargetX + (mScrollMinX - mScrollTargetX) * DragDamping.ANIMATION_RETURN_SPEED;
                if (Math.abs(mScrollTargetX - mScrollMinX) < 0.1) {
                    mScrollTargetX = mScrollMinX;
                }
            }
        }
        float step = beta;
        // E.g. a gap of 100 at beta 0.5 moves the child 50 this frame.
        float x = (mScrollTargetX - mTarget.position().x) * step;

        // Snapping below 0.01 makes the position equal the target exactly, which ends the
        // invalidation below.
        if (Math.abs(mTarget.position().x - mScrollTargetX) < 0.01f) {
            mTarget.position().x = mScrollTargetX;
        } else {
            mTarget.position().x += x;
        }

        if (isDragging || mTarget.position().x != mScrollTargetX) {
            invalidateAnimation();
        }
        super.prepare(texturePreparer);
    }

    public void resetPosition() {
        mTarget.position().x = 0;
        mTarget.position().y = 0;
    }

    public void setObject3D(MeshBase target) {
        if (mTarget != target) {
            // The old child is removed only when it differs from the new one.
            removeChild(mTarget);
        }
        mTarget = target;
        addChild(mTarget);
    }

    public void setSize(float width, float height) {
        mWidth = width;
        mHeight = height;
        setAABB(0, -mHeight / 2, 0, mWidth, mHeight / 2, 0);
    }

    public void updateScroller() {
        // A child 500 wide in a view 200 wide gives min -300 and max 0; a narrower child gives 0
        // for both, which pins it at x 0.
        float width = mTarget.width();
        if (width > mWidth) {
            mScrollMaxX = 0;
            mScrollMinX = -(width - mWidth);
        } else {
            mScrollMinX = 0;
            mScrollMaxX = 0;
        }
    }
}
