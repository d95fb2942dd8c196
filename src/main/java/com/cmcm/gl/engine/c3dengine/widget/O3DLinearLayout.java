/*
 * Lays out visible children side by side, starting at the left padding, and makes the running
 * total of their extents the container width. The height is set from outside, and the layout
 * bounds are centred on y = 0. Hit testing reuses the same horizontal spans.
 */
package com.cmcm.gl.engine.c3dengine.widget;

import com.cmcm.gl.engine.c3dengine.scene.ChildContainer;
import com.cmcm.gl.engine.c3dengine.scene.Object3D;

public class O3DLinearLayout extends ChildContainer {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int mOrientation = HORIZONTAL;

    private float mWidth = 0;
    private float mHeight = 0;

    private float mPaddingLeft;

    public O3DLinearLayout() {
    }

    @Override
    public Object3D getHittingTarget(float touchX, float touchY, boolean returnScrollTarget) {
        Object3D target;
        touchX -= position().x;

        for (int i = 0; i < numChildren(); i++) {
            target = (Object3D) children().get(i);
            if (!target.visible())
                continue;
            float minX = target.position().x;
            float maxX = target.maxX() + target.position().x;
            if (touchX > minX && touchX < maxX) {
                return target;
            }
        }
        return null;
    }

    @Override
    public float height() {
        return mHeight;
    }

    @Override
    public void height(float height) {
        mHeight = height;
    }

    @Override
    public void onLayout() {
        Object3D target;
        float scaledWidth;
        // Starts from the padding on each pass so that repeated layouts do not accumulate width.
        mWidth = mPaddingLeft;
        for (int i = 0, count = numChildren(); i < count; i++) {
            target = (Object3D) children().get(i);
            if (!target.visible())
                continue;

            // Extent comes from the child's bounds; with padding 10 and children 40 and 60 wide,
            // they land at x 10 and 50 and the width becomes 110.
            scaledWidth = target.maxX() - target.minX();
            target.position().x = mWidth;
            mWidth += scaledWidth;
        }
        layout(0, -mHeight / 2, mWidth, mHeight / 2);
    }

    public void setOrientation(int orientation) {
        if (mOrientation == orientation)
            return;
        mOrientation = orientation;
    }

    public void setPaddingLeft(float padding) {
        mPaddingLeft = padding;
    }

    @Override
    public float width() {
        return mWidth;
    }
}
