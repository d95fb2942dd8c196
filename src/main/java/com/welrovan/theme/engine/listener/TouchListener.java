package com.welrovan.theme.engine.listener;

/**
 * Takes touches on a scene object, in screen pixels.
 */
public interface TouchListener {
    void onTouchDown(float x, float y);

    void onTouchMove(float x, float y);

    void onTouchUp(float x, float y);
}
