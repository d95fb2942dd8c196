/*
 * Draws a mesh whose model transform is multiplied, on each draw, by one matrix taken from a list
 * of 4x4 frame matrices, and steps through that list in one of three play modes. drawMVPMatrix
 * builds the sprite's translate, rotate and scale through MatrixHelper, then appends the current
 * frame matrix. It uploads the resulting MVP to the shader and then advances frameIndex for the
 * next draw. Without a frame list it uses MeshBase's own matrix setup instead. The setters change
 * the list, mode and index between draws.
 */
package com.cmcm.gl.engine.c3dengine.scene;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.util.MatrixHelper;

import java.util.ArrayList;

public class AnimatedSprite extends MeshBase {
    /**
     * Each entry is read as 16 floats from offset 0, a column-major 4x4 matrix; setFrames stores
     * the caller's list by reference.
     */
    private ArrayList<float[]> frames;
    /**
     * Index of the frame used by the next draw; it must stay within 0..frames.size()-1, otherwise
     * frames.get throws.
     */
    private int frameIndex = 0;

    public static final int MODE_ONCE = 0;
    public static final int MODE_LOOP = 1;
    public static final int MODE_PING_PONG = 2;

    private int playMode = MODE_ONCE;
    /**
     * Direction flag, read and changed only by MODE_PING_PONG.
     */
    private boolean forward = true;

    // temporary matrix used to apply the current frame
    private float[] tempMatrix = new float[16];

    public AnimatedSprite(int vertexCount, int faceCount) {
        super(vertexCount, faceCount, true, true, false);
    }

    public AnimatedSprite(int vertexCount, int faceCount, ArrayList<float[]> frames) {
        super(vertexCount, faceCount, true, true, false);

        setFrames(frames);
    }

    @Override
    public void drawMVPMatrix() { // set the mvpMatrix, modelMatrix
        if (frames != null) {
            MatrixHelper.translate(position().x, position().y, position().z);
            MatrixHelper.rotate(rotation().x, 1f, 0, 0);
            MatrixHelper.rotate(rotation().y, 0f, 1f, 0);
            MatrixHelper.rotate(rotation().z, 0f, 0, 1f);

            float scaleX;
            float scaleY;
            float scaleZ;

            if (getScaleUnit() != 1.0f) {
                scaleX = scale().x * getScaleUnit();
                scaleY = scale().y * getScaleUnit();
                scaleZ = scale().z * getScaleUnit();

            } else {
                scaleX = scale().x;
                scaleY = scale().y;
                scaleZ = scale().z;
            }
            MatrixHelper.scale(scaleX, scaleY, scaleZ);

            float[] frame = frames.get(frameIndex);

            // The frame is the right-hand operand, so it acts in the sprite's local space before
            // scale, rotation and translation; the product is written back so the stored model
            // matrix includes the frame as well as the MVP.
            Matrix.multiplyMM(tempMatrix, 0, MatrixHelper.modelMatrix, MatrixHelper.modelOffset, frame, 0);
            System.arraycopy(tempMatrix, 0, MatrixHelper.modelMatrix, MatrixHelper.modelOffset, 16);

            // This MVP is projection times the framed model matrix; it is also copied into
            // AABB_MATRIX below.
            Matrix.multiplyMM(MatrixHelper.mvpMatrix, 0, MatrixHelper.projectionMatrix, 0, tempMatrix, 0);

            System.arraycopy(MatrixHelper.mvpMatrix, 0, AABB_MATRIX, 0, 16);
            // Set the MVP matrix, then advance to the next frame
            GLES20.glUniformMatrix4fv(mShader.muMVPMatrixHandle, 1, false, MatrixHelper.mvpMatrix, 0);

            // Advancing happens after the upload, so the frame drawn by this call is the one
            // selected before it.
            switch (playMode) {
                // With 3 frames the index goes 0,1,2 and then stays at 2, holding the last frame.
                case MODE_ONCE:
                    frameIndex++;
                    if (frameIndex == frames.size()) {
                        frameIndex--;
                    }
                    break;
                // Wraps to 0 after the last frame: with 3 frames, 0,1,2,0,1,...
                case MODE_LOOP:
                    frameIndex++;
                    if (frameIndex == frames.size()) {
                        frameIndex = 0;
                    }
                    break;
                case MODE_PING_PONG:
                    // With three frames the drawn order is 0,1,2,1,0,1,2,...
                    if (frameIndex < frames.size() && forward)
                        frameIndex++;
                    else if (frameIndex >= 0 && !forward)
                        frameIndex--;
                    // Stepping past either end reverses direction and moves back two, so an end
                    // frame isn't drawn twice: with 3 frames, index 3 becomes 1 and -1 becomes 1.
                    if (frameIndex == frames.size()) {
                        forward = false;
                        frameIndex -= 2;
                    } else if (frameIndex < 0 && !forward) {
                        forward = true;
                        frameIndex += 2;
                    }
                    break;
            }
        } else {
            // No frames set: the base class computes the matrices without any frame.
            super.drawMVPMatrix();
        }
    }

    public void resetFrame() {
        frameIndex = 0;
    }

    /**
     * No range check here; an out-of-range index fails at the next draw's frames.get.
     */
    public void setFrameIndex(int index) {
        this.frameIndex = index;
    }

    public void setFrames(ArrayList<float[]> frames) {
        this.frames = frames;
    }

    /**
     * Expects MODE_ONCE, MODE_LOOP or MODE_PING_PONG; any other value keeps drawing the current
     * frame without advancing.
     */
    public void setPlayMode(int mode) {
        playMode = mode;
    }
}
