/*
 * Collects mouse events from the input side and replays them to listeners when dispatch() is
 * called. Each kind of event keeps only a flag and its latest position, so repeated events of one
 * kind between dispatches merge into one. If a down and a move are both pending, the move is
 * delivered first and the down on the next call.
 */
package com.cmcm.gl.engine.c3dengine.widget;

import com.cmcm.gl.engine.math.Vector2;

import java.util.ArrayList;

public class RippleMouseEventDispatcher {
    private boolean isMoved = false;
    private boolean isDown = false;
    private boolean isUp = false;
    private Vector2 mMovePosition = new Vector2();
    private Vector2 mDownPosition = new Vector2();
    /**
     * Delivered in the order added; a listener added twice is called twice.
     */
    private ArrayList<Listener> mListeners = new ArrayList<Listener>();

    public interface Listener {
        void onMove(float x, float y);

        void down(float x, float y);

        void up();
    }


    public void addListener(Listener lis) {
        mListeners.add(lis);
    }

    /** Delivers at most one pending event per call: move first, then down, then up. */
    public void dispatch() {
        if (isMoved) {
            isMoved = false;
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onMove(mMovePosition.x, mMovePosition.y);
            }
        } else if (isDown) {
            isDown = false;
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).down(mDownPosition.x, mDownPosition.y);
            }
        } else if (isUp) {
            isUp = false;
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).up();
            }
        }
    }

    public void onMouseEventDown(float x, float y) {
        mDownPosition.x = x;
        mDownPosition.y = y;
        isDown = true;
    }

    public void onMouseEventMove(float x, float y) {
        mMovePosition.x = x;
        // Overwrites the earlier move, so only the last position before dispatch is delivered.
        mMovePosition.y = y;
        isMoved = true;
    }

    public void onMouseEventUp() {
        isUp = true;
    }

    public void removeListener(Listener lis) {
        // ArrayList.remove drops the first matching entry only.
        mListeners.remove(lis);
    }
}
