/*
 * Draws children one at a time, skipping any whose display area is not visible and wrapping each
 * draw in the start and end hooks; before preparing, it runs the onLayout hook and then takes its
 * own visibility from its display area.
 */
package com.cmcm.gl.engine.c3dengine.scene;

public class ChildContainer extends MeshBase
{
    @Override
    public void drawChild()
    {
        if (renderChildren())
        {
            for (int i = 0, s = numChildren(); i < s; i++)
            {
                Object3D child = children().get(i);
                if (child.displayArea().isVisible())
                {
                    onDrawChildStart(child);
                    child.dispatchDraw();
                    onDrawChildEnd(child);
                }
            }
        }
    }

    public void onLayout() {}

    @Override
    public void prepare(TexturePreparer userAdder)
    {
        onLayout();
        visible(displayArea().isVisible());
        super.prepare(userAdder);
    }
}
