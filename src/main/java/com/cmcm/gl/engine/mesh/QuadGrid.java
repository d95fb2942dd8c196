/*
 * Builds a grid mesh of columns by rows cells, each drawn as two triangles with six vertices of
 * its own. The constructor fills texCoords once across the 0..1 texture range. rebuildVertices
 * fills vertices with positions spanning 0..scaleX by 0..scaleY at z 0, so positions hold nothing
 * useful until it runs. Both loops lay cells out row by row, so each vertex lines up with its
 * texture coordinate.
 */
package com.cmcm.gl.engine.mesh;

import com.cmcm.gl.engine.framebuffer.geometry.MeshBuffer;

public class QuadGrid extends MeshBuffer {
    private int columns;
    private int rows;

    private int cellCount;

    private int triangleCount;
    private float scaleX;
    private float scaleY;
    private int rowStride;

    public QuadGrid(int mColumns, int mRows) {
        // Six vertices per cell, so a 4x2 grid asks for 48.
        super(6 * mColumns * mRows, true);
        columns = mColumns;
        rows = mRows;
        cellCount = columns * rows;
        triangleCount = cellCount * 2;
        float cellTWidth = 1 / (float) columns;
        float cellTHeight = 1 / (float) rows;
        // Vertices per grid row, used to find where each row starts in both buffers.
        rowStride = columns * 6;
        // Each cell is two triangles (six vertices) of texture coordinates
        for (int ry = 0; ry < rows; ry++) {
            for (int rx = 0; rx < columns; rx++) {
                // Two floats per vertex: with 4 columns rowStride is 24, so cell (1,1) starts at
                // 12 + 48 = 60.
                texCoords.position(rx * 6 * 2 + rowStride * 2 * ry);
                float left = cellTWidth * rx;
                float top = cellTHeight * ry;
                float right = left + cellTWidth;
                float bottom = top + cellTHeight;

                // First triangle is top-left, top-right, bottom-left; the second below is
                // bottom-right, bottom-left, top-right, and together they cover the cell.
                texCoords.put(left);
                texCoords.put(top);

                texCoords.put(right);
                texCoords.put(top);

                texCoords.put(left);
                texCoords.put(bottom);


                texCoords.put(right);
                texCoords.put(bottom);

                texCoords.put(left);
                texCoords.put(bottom);

                texCoords.put(right);
                texCoords.put(top);

            }
        }
    }


    public void rebuildVertices(float scaleX, float scaleY) {

        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // Cell size in model units: scaleX 200 over 4 columns gives 50, so column 2 spans 100 to
        // 150.
        float cellplw = scaleX / (float) columns;
        float cellplh = scaleY / (float) rows;

        for (int ry = 0; ry < rows; ry++) {
            for (int rx = 0; rx < columns; rx++) {
                // Three floats per vertex, so the same cell (1,1) in a 4-column grid starts at 18
                // + 72 = 90.
                vertices.position(rx * 6 * 3 + rowStride * 3 * ry);
                float left = cellplw * rx;
                float top = cellplh * ry;
                float right = left + cellplw;
                float bottom = top + cellplh;

                vertices.put(left);
                vertices.put(top);
                vertices.put(0);

                vertices.put(right);
                vertices.put(top);
                vertices.put(0);

                vertices.put(left);
                vertices.put(bottom);
                vertices.put(0);


                vertices.put(right);
                vertices.put(bottom);
                vertices.put(0);

                vertices.put(left);
                vertices.put(bottom);
                vertices.put(0);

                vertices.put(right);
                vertices.put(top);
                vertices.put(0);

            }
        }
    }

}
