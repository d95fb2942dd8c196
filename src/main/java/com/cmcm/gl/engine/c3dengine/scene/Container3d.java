/*
 * Groups scene objects under a host view and tracks where its origin lands on screen. After each
 * MVP matrix computation it reprojects the origin only if the matrix changed, and position()
 * returns that result. Invalidation requests are coalesced to one postInvalidate per draw cycle:
 * invalidate clears the flag and onDrawStart sets it again. Hit testing walks the children from
 * last to first.
 */
package com.cmcm.gl.engine.c3dengine.scene;

import android.opengl.Matrix;

import com.cmcm.gl.engine.math.Vector2;

import java.util.Arrays;

public class Container3d extends MeshBase
{
    public interface ViewHost
    {
        void postInvalidate();
        void postInvalidateViewProperty();
        void invalidateViewProperty();
    }
    private String tag = "GLViewObject3dContainer";

    private final ViewHost host;
    private float posX = 0.0f;
    private float posY = 0.0f;
    private boolean needsInvalidate = true;

    /**
     * Homogeneous origin (w = 1) and the buffer that receives its projection.
     */
    private float[] originVec = {0,0,0,1};
    private float[] screenVec = {0,0,0,1};

    private Vector2 position = new Vector2();
    private float[] lastMatrix = new float[16];
    
    public Container3d(ViewHost h)
    {
        super(200, 200);
        host = h;
        useVBO(false);
    }

    private void updateScreenPosition(float[] matrix)
    {
        Matrix.multiplyMV(screenVec, 0, matrix, 0, originVec, 0);

        // Perspective divide, then scale: a projected vector (2, 1, 0, 2) with screenScaleX 100
        // gives screenX 100.
        float screenX = screenVec[0] / screenVec[3] * (com.cmcm.gl.engine.c3dengine.display.Viewport.screenScaleX);
        float screenY = screenVec[1] / screenVec[3] * (com.cmcm.gl.engine.c3dengine.display.Viewport.screenScaleY);
        
        position.setAll(screenX, screenY, 0);
    }

    @Override
    public void drawMVPMatrix()
    {
        super.drawMVPMatrix();
        // Comparing against the saved copy skips reprojection on frames where the matrix did not
        // change.
        if (!Arrays.equals(AABB_MATRIX, lastMatrix))
        {
            updateScreenPosition(AABB_MATRIX);
            System.arraycopy(AABB_MATRIX, 0, lastMatrix, 0, 16);
        }
    }

    @Override
    public void invalidate()
    {
        if (needsInvalidate)
        {
            host.postInvalidate();
            needsInvalidate = false;
        }
    }

    @Override
    public void onDrawStart()
    {
        needsInvalidate = true;
    }

    @Override
    public Vector2 position()
    {
        return position;
    }

    public void setPosition(float x, float y)
    {
        if (x == posX && y == posY) return;
        posX = x;
        posY = y;
    }

    public Object3D findHittingTarget(float x, float y)
    {
        // Later children are tested first, so the last-added of overlapping children wins; returns
        // null when none reports a hit.
        for (int i = children().size() - 1; i > -1; --i)
        {
            Object3D t = children().get(i).getHittingTarget(x, y, false);
            if (t != null) return t;
        }
        return null;
    }
}
