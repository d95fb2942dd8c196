/*
 * Builds a nine-slice rectangle: a 4x4 grid of 16 vertices whose outer rows and columns keep the
 * texture's border sizes while the middle stretches to the requested size. applySlice sets fixed
 * texture coordinates and turns the slice into border widths, and updatePoints places the vertices
 * from the current size and those widths. Every size change goes through updatePoints, so the
 * border fields must be set first, which is why the constructor calls applySlice before setSize.
 * onDrawStart pushes any changed vertex attribute to its buffer when VBOs are in use.
 */
package com.cmcm.gl.engine.c3dengine.scene;

import com.cmcm.gl.engine.types.Color2;
import com.cmcm.gl.engine.model.buffer.ColorAttribute;

public class BorderQuad extends PlaneMesh
{
    /**
     * Multiplier on every border width when placing vertices; nothing in this class changes it
     * from 1, so borders keep their texture pixel size.
     */
    private float borderScale = 1;
    /**
     * Border widths in texture pixels, filled by applySlice; the right and bottom widths are
     * measured in from the texture's far edges.
     */
    private float leftBorder;
    private float topBorder;
    private float rightBorder;
    private float bottomBorder;

    /**
     * Inner rectangle of the texture in pixels: left and right are x positions, top and bottom are
     * y positions measured from the top edge, plus the full texture size.
     */
    public static class BorderSlice
    {
        float left;
        float right;
        float top;
        float bottom;
        float textureWidth;
        float textureHeight;

        public BorderSlice(float left, float right, float top, float bottom, float textureWidth,
                           float textureHeight)
        {
            super();
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
            this.textureWidth = textureWidth;
            this.textureHeight = textureHeight;
        }
    }

    public BorderQuad(float width, float height, BorderSlice border)
    {
        super(width, height, 3, 3, new Color2(255, 50, 0, 100), false, false, false, true);
        applySlice(border);
        setSize(mWidth, mHeight);
    }

    /**
     * 0--1----2---3 | | | 4--5----6---7 | | | 8--9----10--11 | | | 12-13---14--15
     */
    private void updatePoints()
    {
        // Vertex i sits at column i % 4 and row i / 4; columns run from +halfWidth to -halfWidth
        // and rows from -halfHeight up to +halfHeight. Example: width 200 with left and right
        // borders of 10 at scale 1 gives column x values 100, 90, -90, -100.
        float halfWidth = mWidth / 2f;
        float halfHeight = mHeight / 2f;

        points().set(0, halfWidth, -halfHeight, 0);
        points().set(1, halfWidth - rightBorder * borderScale, -halfHeight, 0);
        points().set(2, -halfWidth + leftBorder * borderScale, -halfHeight, 0);
        points().set(3, -halfWidth, -halfHeight, 0);

        // The second row sits bottomBorder above the lower edge and the third row topBorder below
        // the upper edge.
        float bottomY = -halfHeight + bottomBorder * borderScale;
        points().set(4, halfWidth, bottomY, 0);
        points().set(5, halfWidth - rightBorder * borderScale, bottomY, 0);
        points().set(6, -halfWidth + leftBorder * borderScale, bottomY, 0);
        points().set(7, -halfWidth, bottomY, 0);


        float topY = halfHeight - topBorder * borderScale;
        points().set(8, halfWidth, topY, 0);
        points().set(9, halfWidth - rightBorder * borderScale, topY, 0);
        points().set(10, -halfWidth + leftBorder * borderScale, topY, 0);
        points().set(11, -halfWidth, topY, 0);

        points().set(12, halfWidth, halfHeight, 0);
        points().set(13, halfWidth - rightBorder * borderScale, halfHeight, 0);
        points().set(14, -halfWidth + leftBorder * borderScale, halfHeight, 0);
        points().set(15, -halfWidth, halfHeight, 0);
    }

    private void applySlice(BorderSlice slice)
    {
        float leftPixels = slice.left;
        float rightPixels = slice.right;
        float topPixels = slice.top;
        float bottomPixels = slice.bottom;
        float textureWidth = slice.textureWidth;
        float textureHeight = slice.textureHeight;
        // Texture coordinates are fixed per vertex: u is 1 on the +x column and 0 on the -x
        // column, v is 1 on the bottom row and 0 on the top row, with the inner lines at the
        // slice's pixel positions divided by the texture size. A zero texture width or height
        // makes these divisions infinite or NaN.
        float dw = 1f;
        float dh = 1f;
        uvs().set(0, dw, dh);
        uvs().set(3, 0, dh);

        // Example: a texture 100 wide with left 10 and right 90 gives u 0.9 for column 1 and 0.1
        // for column 2.
        float rightBorderU = rightPixels / textureWidth * dw;
        uvs().set(1, rightBorderU, dh);

        float leftBorderU = leftPixels / textureWidth * dw;
        uvs().set(2, leftBorderU, dh);

        float bottomBorderV = bottomPixels / textureHeight * dh;
        uvs().set(4, dw, bottomBorderV);
        uvs().set(5, rightBorderU, bottomBorderV);
        uvs().set(6, leftBorderU, bottomBorderV);
        uvs().set(7, 0, bottomBorderV);

        float topBorderV = topPixels / textureHeight * (dh);
        uvs().set(8, dw, topBorderV);
        uvs().set(9, rightBorderU, topBorderV);
        uvs().set(10, leftBorderU, topBorderV);
        uvs().set(11, 0, topBorderV);

        uvs().set(12, dw, 0);
        uvs().set(13, rightBorderU, 0);
        uvs().set(14, leftBorderU, 0);
        uvs().set(15, 0, 0);

        // Converted to widths: in the same example the right border is 100 - 90 = 10 and the left
        // 10, so both sides stay 10 units wide in updatePoints whatever the quad's width.
        rightBorder = textureWidth - rightPixels;
        leftBorder = leftPixels;
        bottomBorder = textureHeight - bottomPixels;
        topBorder = topPixels;
    }

    @Override
    public float width()
    {
        return mWidth;
    }

    /**
     * Each size setter rebuilds all 16 points, so the borders keep their size and only the middle
     * region absorbs the change.
     */
    @Override
    public void width(float width)
    {
        mWidth = width;
        updatePoints();
    }

    @Override
    public float height()
    {
        return mHeight;
    }

    @Override
    public void height(float height)
    {
        mHeight = height;
        updatePoints();
    }

    public void setSize(float width, float height)
    {
        mWidth = width;
        mHeight = height;
        updatePoints();
    }

    @Override
    public void onDrawStart()
    {
        // Only attributes marked dirty are re-uploaded, and nothing is uploaded when VBOs are off;
        // the color attribute may be absent, hence the null check.
        if (vertices().points().isDirty() && useVBO()) updatePointsVBO();
        if (vertices().normals().isDirty() && useVBO()) updateNormalVBO();
        if (vertices().uvs().isDirty() && useVBO()) updateUvsVBO();
        ColorAttribute c = vertices().colors();
        if (c != null && c.isDirty() && useVBO())
        {
            updateColorVBO();
        }
    }
}
