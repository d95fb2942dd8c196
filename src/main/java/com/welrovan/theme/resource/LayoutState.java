/*
 * Keeps one process-wide layout record in static fields, so every caller reads and writes the same
 * position, touch, angle, scale, index and lock state through these static getters and setters.
 * setPosition, placeAt and moveTo each store a center point and derive the left/top corner from
 * the shared cell size and header height, with y flipped. placeAt records the anchor that moveTo
 * later measures against. In alternate mode, a move past defaultSpacing locks the record and marks
 * it pending, and the next setPosition clears both.
 */
package com.welrovan.theme.resource;

import com.elbelix.engine.widget.ProductInfoCommand;

public class LayoutState
{
    /**
     * Mutable record for one layout; every accessor below reads or writes only the instance held
     * in layout.
     */
    public static class LayoutParams
    {
        public final static int ALIGN_NONE = 0;
        public final static int ALIGN_LEFT = 1;
        public final static int ALIGN_CENTER = 2;
        public final static int ALIGN_RIGHT = 3;
        public float left;
        public float top;
        public float posX;
        public float posY;
        /**
         * Hold the left/top computed by the last placeAt and serve as the anchor for moveTo's
         * distance check; they stay 0 until placeAt runs.
         */
        private float lastX;
        private float lastY;
        public float startX;
        public float startY;
        public float angle;
        public float scaleX;
        public float scaleY;
        public boolean needsRefresh;
        public int index;
        /**
         * Static, so one cell size applies to every LayoutParams; both start at 0, which makes
         * left equal posX until set. They are halved with integer division, so an odd width of 65
         * offsets by 32.
         */
        public static int cellWidth;
        public static int cellHeight;
        public TouchState touch;
        public float headerHeight;
        public boolean locked;
        public boolean pendingSave;
        public boolean placed;
        
        public LayoutParams()
        {
            index = 0;
            touch = new TouchState();
        }
    }
    
    public static class TouchState
    {
        public float[] point;
        public boolean active;
        
        public TouchState()
        {
            active = false;
            point = new float[2];
        }
    }
    
    /**
     * Created in the static block, so it is never null when a method runs.
     */
    private static LayoutParams layout;
    private static LayoutParams layoutBackup;
    /**
     * Distance in left/top units that moveTo must exceed on either axis before it locks; 32 unless
     * reassigned.
     */
    public static int defaultSpacing;
    
    static
    {
        defaultSpacing = 32;
        LayoutState.layout = new LayoutParams();
        LayoutState.layoutBackup = new LayoutParams();
    }
    
    
    public static boolean isPlaced()
    {
        return layout.placed;
    }
    
    public static float getPosX()
    {
        return layout.posX;
    }
    
    public static void setPosition(float x, float y)
    {
        layout.posX = x;
        layout.posY = y;
        // Clears placed, so isPlaced reports false until the next placeAt.
        layout.placed = false;
        // Example with cellWidth 64, cellHeight 64, headerHeight 50 and point (100, 200): left =
        // 100 - 32 = 68 and top = -(200 + 50) + 32 = -218, so top grows as input y shrinks.
        layout.left = x - LayoutParams.cellWidth / 2;
        layout.top = - (y + layout.headerHeight) + LayoutParams.cellHeight / 2;
        
        // Only undoes a lock that moveTo set, since only moveTo raises pendingSave; a lock set
        // directly through setLocked survives this call.
        if((ProductInfoCommand.isAlternateMode() && layout.pendingSave))
        {
            LayoutState.setLocked(false);
            layout.pendingSave = false;
        }
    }
    
    public static boolean isLocked()
    {
        return layout.locked;
    }
    
    public static float getLeft()
    {
        return layout.left;
    }
    
    public static void setAngle(float angle)
    {
        layout.angle = angle;
    }
    
    public static void setTouchPoint(float x, float y)
    {
        // Also marks the touch active; clearTouch resets only this flag and leaves the last
        // coordinates in place.
        layout.touch.active = true;
        layout.touch.point[0] = x;
        layout.touch.point[1] = y;
    }
    
    public static void setIndex(int index)
    {
        layout.index = index;
    }
    
    
    public static void placeAt(int x, int y)
    {
        layout.posX = x;
        layout.posY = y;
        layout.placed = true;
        layout.left = x - LayoutParams.cellWidth / 2;
        layout.top = - (y + layout.headerHeight) + LayoutParams.cellHeight / 2;
        // Stores the derived corner as moveTo's anchor; without this, moveTo would measure from
        // the previous anchor, or from 0,0.
        layout.lastX = layout.left;
        layout.lastY = layout.top;
    }
    
    public static void setNeedsRefresh(boolean refresh)
    {
        layout.needsRefresh = refresh;
    }
    
    public static boolean isTouching()
    {
        return layout.touch.active;
    }
    
    public static void clearTouch()
    {
        layout.touch.active = false;
    }
    
    public static void setStartPoint(float x, float y)
    {
        layout.startX = x;
        layout.startY = y;
    }
    
    public static float getScaleY()
    {
        return layout.scaleY;
    }

    public static float getStartY()
    {
        return layout.startY;
    }

    public static float getPosY()
    {
        return layout.posY;
    }
    
    public static int getIndex()
    {
        return layout.index;
    }
    
    public static float getScaleX()
    {
        return layout.scaleX;
    }
    
    public static void setHeaderHeight(float height)
    {
        layout.headerHeight = height;
    }
    
    public static void setScale(float x, float y)
    {
        layout.scaleX = x;
        layout.scaleY = y;
    }
    
    public static void setLocked(boolean locked)
    {
        layout.locked = locked;
    }
    
    /**
     * Returns the stored array itself, so writing into it changes the shared touch point; index 0
     * is x and index 1 is y.
     */
    public static float[] getTouchPoint()
    {
        return layout.touch.point;
    }
    
    public static float getAngle()
    {
        return layout.angle;
    }
    
    public static float getTop()
    {
        return layout.top;
    }
    
    public static float getStartX()
    {
        return layout.startX;
    }
    
    /**
     * Unlike setPosition, this leaves placed and pendingSave untouched unless the threshold below
     * is crossed.
     */
    public static void moveTo(float x, float y)
    {
        layout.posX = x;
        layout.posY = y;
        layout.left = x - LayoutParams.cellWidth / 2;
        layout.top = -(layout.headerHeight + y) + LayoutParams.cellHeight / 2;
        
        // Skipped once locked, so pendingSave is raised at most once per lock. Example: anchor
        // left 68 and new left 110 give 42 > 32, so it locks; a move of exactly 32 does not.
        if(ProductInfoCommand.isAlternateMode() && !LayoutState.isLocked())
        {
            if(Math.abs(layout.lastX - layout.left) > defaultSpacing || Math.abs(layout.lastY - layout.top) > defaultSpacing)
            {
                layout.pendingSave = true;
                LayoutState.setLocked(true);
            }
        }
    }
    
    public static boolean needsRefresh()
    {
        return layout.needsRefresh;
    }
}
