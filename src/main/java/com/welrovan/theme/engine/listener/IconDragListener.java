package com.welrovan.theme.engine.listener;

/**
 * Told when the user starts and ends dragging an icon over the theme.
 */
public interface IconDragListener {
    void onIconStartDrag();

    void onIconEndDrag();
}
