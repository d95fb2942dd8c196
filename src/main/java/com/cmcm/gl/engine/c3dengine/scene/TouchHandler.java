/*
 * Routes Android touch events to the scene object under the finger and coalesces render requests.
 * dispatchTouch records the down position and passes moves straight to the current target, then
 * feeds every event to a GestureDetector whose listener hit-tests on down and forwards taps and
 * flings to the target's mouse listener. An up is forwarded only when the detector did not consume
 * it, and a cancel is always forwarded as an up. invalidate asks the view for a single render
 * until the next dispatchDraw resets the flag.
 */
package com.cmcm.gl.engine.c3dengine.scene;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.cmcm.gl.engine.c3dengine.util.CoordinateConverter;

public class TouchHandler extends MeshBase
{
    private boolean invalidated = false;
    private EngineBase view;

    public TouchHandler(EngineBase glView)
    {
        view = glView;
        // Distance threshold compared against each axis separately when a move arrives.
        touchSlop =  ViewConfiguration.get(EngineBase.getAppContext()).getScaledTouchSlop() - 100;
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(EngineBase.getAppContext(), gestureListener);
    }

    @Override
    public void dispatchDraw()
    {
        // Cleared before drawing, so an invalidate raised during this draw requests another frame.
        invalidated = false;
        super.dispatchDraw();
    }

    @Override
    public void invalidate()
    {
        if (!invalidated)
        {
            view.requestRender();
            invalidated = true;
        }
    }

    private final GestureDetector gestureDetector;
    private final GestureListener gestureListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging = false;

    class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            // Kept as a copy so dispatchMove can pass the original down event with every later
            // move.
            downEvent = MotionEvent.obtain(e);
            float[] coord = CoordinateConverter.touchToScene(e);
            // The touch is converted to scene coordinates and the result replaces any earlier
            // target; with no hit, the later callbacks do nothing.
            hitTarget = getHittingTarget(coord[0], coord[1], false);
            if (hitTarget != null) return hitTarget.getMouseEventListener().onDown(e);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            if (hitTarget != null) return hitTarget.getMouseEventListener().onSingleTapUp(e);
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if (hitTarget != null) return hitTarget.getMouseEventListener().onFling(e1, e2, velocityX, velocityY);
            return false;
        }

        public MotionEvent downEvent;
        /**
         * Object hit by the last down; it stays set after the gesture ends until the next down
         * replaces it.
         */
        public Object3D hitTarget = null;

        public boolean dispatchUp(MotionEvent e)
        {
            if (hitTarget != null) return hitTarget.getMouseEventListener().onUp(e);
            return false;
        }

        public boolean dispatchMove(MotionEvent e)
        {
            if (hitTarget != null) return hitTarget.getMouseEventListener().onMove(downEvent, e);
            return false;
        }
    }

    public void dispatchTouch(MotionEvent e)
    {
        int action = e.getAction();

        if (action == MotionEvent.ACTION_DOWN)
        {
            downX = e.getX();
            downY = e.getY();
            dragging = false;
        }

        boolean eventConsumed = false;

        if (action == MotionEvent.ACTION_MOVE)
        {
            // Moves reach the target, paired with the stored down event, before the detector sees
            // them.
            eventConsumed = gestureListener.dispatchMove(e);

            float dy = Math.abs(e.getY() - downY);
            float dx = Math.abs(e.getX() - downX);

            if (dy > touchSlop || dx > touchSlop)
            {
                if (eventConsumed)
                {
                    // the drag state is only read here, it is not changed
                    boolean wasDragging = dragging;
                }
            }
        }
        // This result replaces the move dispatch result, so the up check below depends only on the
        // detector.
        eventConsumed = gestureDetector.onTouchEvent(e);

        if (action == MotionEvent.ACTION_UP)
        {
            if (!eventConsumed)
            {
                gestureListener.dispatchUp(e);
            }
        }

        // A cancel goes through the same onUp path as an up, whether or not the detector consumed
        // it.
        if (action == MotionEvent.ACTION_CANCEL)
        {
            gestureListener.dispatchUp(e);
        }
    }
}
