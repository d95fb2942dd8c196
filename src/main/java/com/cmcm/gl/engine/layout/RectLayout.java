/*
 * Collects rectangles and tests candidate rectangles against them. Each added rectangle is copied
 * into a RectF from a pool shared by all instances. Rects added with addRect, and the second rect
 * of a pair, go into rects; the first rect of a pair goes into pairedRects. clear resets mode and
 * hands every copy back to the pool, so a list returned by getRects is emptied by it.
 */
package com.cmcm.gl.engine.layout;

import android.graphics.RectF;

import com.cmcm.gl.engine.util.ObjectPool;

import java.util.ArrayList;

public class RectLayout {

    public static final int RESULT_NONE = 0;
    public static final int RESULT_FIRST = 1;
    public static final int RESULT_SECOND = 2;

    private static RectFPool rectPool = new RectFPool();


    private int mode = RESULT_FIRST;
    private ArrayList<RectF> rects = new ArrayList<RectF>();
    private ArrayList<RectF> pairedRects = new ArrayList<RectF>();

    public RectLayout() {
    }
    
    public ArrayList<RectF> getRects(){
        return rects;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The argument is copied, so the caller may reuse its own RectF.
     */
    public void addRect(RectF rect) {
        RectF r = (RectF) rectPool.acquire();
        r.set(rect);
        rects.add(r);
    }

    public void addRectPair(RectF r1, RectF r2) {
        RectF r = (RectF) rectPool.acquire();
        r.set(r1);
        pairedRects.add(r);
        
        r = (RectF) rectPool.acquire();
        r.set(r2);
        rects.add(r);
    }

    public void clear() {
        mode = RESULT_FIRST;

        for(int i=0;i<rects.size();i++){
            RectF r = rects.get(i);
            r.setEmpty();
            rectPool.release(r);
        }
        rects.clear();
        for(int i=0;i<pairedRects.size();i++){
            RectF r = pairedRects.get(i);
            r.setEmpty();
            rectPool.release(r);
        }
        pairedRects.clear();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Scans rects in order, and the first hit decides: overlap with r2 yields RESULT_SECOND,
     * otherwise overlap with r1 yields RESULT_FIRST. pairedRects are then checked against r2 only.
     * For example, with one stored rect (0,0,10,10), r1=(5,5,15,15) and r2=(20,20,30,30) give
     * RESULT_FIRST. RectF.intersects needs a positive overlap, so rects that only share an edge do
     * not count.
     */
    public int findOverlap(RectF r1, RectF r2) {

        for (int i = 0; i < rects.size(); i++) {
            RectF rect = rects.get(i);
            if (rect.intersects(r2.left, r2.top, r2.right, r2.bottom)) {
                return RESULT_SECOND;
            } else if (rect.intersects(r1.left, r1.top, r1.right, r1.bottom)) {
                return RESULT_FIRST;
            }
        }

        for (int i = 0; i < pairedRects.size(); i++) {
            RectF rect = pairedRects.get(i);
            if (rect.intersects(r2.left, r2.top, r2.right, r2.bottom)) {
                return RESULT_FIRST;
            }
        }
        return RESULT_NONE;
    }

    public boolean intersects2(RectF r) {
        for (int i = 0; i < rects.size(); i++) {
            RectF rect = rects.get(i);
            if (rect.intersects(r.left, r.top, r.right, r.bottom)) {
                return true;
            }
        }
        return false;
    }

    static class RectFPool extends ObjectPool {
        public RectF newRect() {
            return new RectF();
        }

        @Override
        public Object create() {
            return newRect();
        }
    }
}
