/*
 * Builds a flat rectangle at Z=0, centred on the origin, as a grid of sw by sh cells with
 * per-vertex UVs, +Z normals and a single color. It then keeps the vertex positions in step when
 * the width or height changes. Vertices are stored row by row from the bottom, with index
 * y*(sw+1)+x, and the resize code depends on that order. When the mesh uses a VBO, width and
 * height changes only set needUpdatePointVBO, and prepare uploads the new points on its next call.
 * Other helpers reset Z, flip V, or set the first four UVs from integer layout parameters.
 */
package com.cmcm.gl.engine.c3dengine.scene;

import com.cmcm.gl.engine.c3dengine.util.GeometryHelper;
import com.cmcm.gl.engine.types.Color2;
import com.cmcm.gl.engine.model.buffer.UvBuffer;

public class PlaneMesh extends MeshBase {

    public PlaneMesh(float w, float h) {
        this(w, h, 1, 1, new Color2(255, 50, 0, 100), false, true, false);
    }

    public PlaneMesh(float w, float h, int sw, int sh) {
        this(w, h, sw, sh, new Color2(255, 50, 0, 100), false, true, false);
    }

    public PlaneMesh(float w, float h, int sw, int sh, boolean ccw) {
        this(w, h, sw, sh, new Color2(255, 50, 0, 100), false, ccw, false);
    }

    public PlaneMesh(float w, float h, int sw, int sh, boolean flipped, boolean ccw) {
        this(w, h, sw, sh, new Color2(255, 50, 0, 100), flipped, ccw, false);
    }

    public PlaneMesh(float w, float h, int sw, int sh, Color2 color, boolean flipped, boolean ccw, boolean useVBO) {
        this(w, h, sw, sh, color, flipped, ccw, useVBO, false);
    }

    public PlaneMesh(float mWidth, float mHeight, int sw, int sh, Color2 color, boolean flipped, boolean ccw, boolean useVBO, boolean doubleSides) {
        // Reserves 4 vertices and 2 faces per cell; the shared-corner grid below fills
        // (sw+1)*(sh+1) vertices, which is exactly 4 for a 1x1 plane.
        super(4 * sw * sh, 2 * sw * sh, true, true, useVBO, doubleSides);
        this.segsW = sw;
        this.segsH = sh;
        this.flipped = flipped;
        this.mWidth = mWidth;
        this.mHeight = mHeight;

        float xstep = mWidth / sw;
        float ystep = mHeight / sh;
        float half_w = mWidth / 2f;
        float half_h = mHeight / 2f;

        // Flipped: x runs from -half_w to +half_w as U runs from 0 to 1. Otherwise x is mirrored,
        // so vertex 0 sits at +half_w with U 1. In both layouts V is 1 on the bottom row and 0 on
        // the top row.
        if (flipped)
            for (int y = 0; y <= sh; ++y)
                for (int x = 0; x <= sw; ++x)
                    vertices().put(x * xstep - half_w, y * ystep - half_h, 0, x / (float) sw, 1 - (y / (float) sh), 0, 0, 1, color.r, color.g, color.b, color.a);
        else
            for (int y = 0; y <= sh; ++y)
                for (int x = 0; x <= sw; ++x)
                    vertices().put(0f - (x * xstep - half_w), y * ystep - half_h, 0, 1 - (x / (float) sw), 1 - y / (float) sh, 0, 0, 1, color.r, color.g,
                            color.b, color.a);

        // For each cell, i2 and i3 are adjacent corners in row b-1 and i1 and i0 the matching
        // corners in row b; for a 1x1 plane base is 2 and the quad is (0,1,3,2).
        for (int b = 1, base = sw + 1; b <= sh; ++b, base += sw + 1)
            for (int a = 1; a <= sw; ++a) {
                int i0 = base + a, i1 = i0 - 1, i2 = i0 - 1 - (sw + 1), i3 = i2 + 1;
                GeometryHelper.addQuad(this, i2, i3, i0, i1);
            }

    }

    public PlaneMesh(float w, float h, boolean ccw) {
        this(w, h, 1, 1, new Color2(255, 50, 0, 100), false, ccw, false);
    }

    protected float mWidth;
    protected float mHeight;

    @Override
    public float height() {
        return mHeight;
    }

    @Override
    public void height(float h) {
        // Exact comparison: setting the same height does nothing and leaves the VBO flag
        // unchanged.
        if (mHeight != h) {
            mHeight = h;
            float half_h = h / 2f;
            // Grids with more than four points recompute every row's Y from segsH; a 1x1 plane has
            // points 0 and 1 at the bottom and points 2 and 3 at the top.
            if (points().size() > 4) {
                float ystep = h / segsH;
                for (int y = 0; y <= segsH; ++y)
                    for (int x = 0; x <= segsW; ++x) {
                        int v = y * (segsW + 1) + x;
                        points().setY(v, -half_h + y * ystep);
                    }
            } else {
                points().setY(0, -half_h);
                points().setY(1, -half_h);
                points().setY(2, half_h);
                points().setY(3, half_h);
            }
            // Only marked here; the upload happens in prepare.
            if (useVBO())
                needUpdatePointVBO = true;
        }
    }

    @Override
    public float width() {
        return mWidth;
    }

    private int segsW;

    private int segsH;

    private boolean flipped;

    @Override
    public void width(float w) {
        if (mWidth != w) {
            mWidth = w;
            // Signed so one formula covers both layouts: unflipped, column 0 is at +w/2; flipped,
            // half_w is -w/2 and xstep is negative, giving -w/2 + x*w/sw, which matches the
            // constructor.
            float half_w = flipped ? -w / 2f : w / 2f;
            if (points().size() > 4) {
                float xstep = (flipped ? -w : w) / segsW;

                for (int y = 0; y <= segsH; ++y)
                    for (int x = 0; x <= segsW; ++x) {
                        int v = y * (segsW + 1) + x;
                        points().setX(v, half_w - x * xstep);
                    }
            } else {
                points().setX(0, half_w);
                points().setX(1, -half_w);
                points().setX(2, half_w);
                points().setX(3, -half_w);
            }
            if (useVBO())
                needUpdatePointVBO = true;
        }
    }

    /**
     * Changes positions only and does not set needUpdatePointVBO.
     */
    public void resetZ() {
        int size = points().size();
        for (int i = 0; i < size; i++) {
            points().setZ(i, 0);
        }
    }

    /**
     * Maps each V to 1-V for every point, so calling it twice restores the original UVs.
     */
    public void flipVerticalUV() {
        int size = points().size();
        for (int i = 0; i < size; i++) {
            float v = vertices().getUvBuffer().getV(i);
            vertices().getUvBuffer().setV(i, 1 - v);
        }
    }

    private boolean needUpdatePointVBO = false;

    @Override
    public void prepare(TexturePreparer provider) {
        super.prepare(provider);

        // The flag is cleared before updatePointsVBO, so one upload covers any number of width and
        // height changes since the last prepare.
        if (needUpdatePointVBO) {
            needUpdatePointVBO = false;
            updatePointsVBO();
        }
    }

    /**
     * Returns true if either dimension changed; for example, a call where only the width differs
     * updates only the width and returns true.
     */
    public boolean resize(float w, float h) {
        boolean result = false;

        if (mWidth != w) {
            width(w);
            result = true;
        }

        if (mHeight != h) {
            height(h);
            result = true;
        }

        return result;
    }

    /**
     * Writes UVs for indices 0 to 3 only, each scaled by containH/containW; for example, containH
     * 100, containW 200, upX 10, upY 20, extraW 50 and extraH 40 give (30,30), (5,30), (30,10) and
     * (5,10).
     */
    public void setTexturePosition(int containH, int containW, int upX, int upY, int extraW, int extraH) {
        UvBuffer buffer = vertices().getUvBuffer();
        buffer.set(0, (extraW * containH + upX * containH) / (float) containW, (extraH * containH + upY * containH) / (float) containW);
        buffer.set(1, (upX * containH) / (float) containW, (extraH * containH + upY * containH) / (float) containW);
        buffer.set(2, (extraW * containH + upX * containH) / (float) containW, (upY * containH) / (float) containW);
        buffer.set(3, (upX * containH) / (float) containW, (upY * containH) / (float) containW);
    }

}
