/*
 * Keeps a script-controlled camera position and look-at target, stored in pixels, and turns them
 * into a combined projection-view matrix that is applied to drawing matrices. Script calls arrive
 * through invoke, which routes named setters and getters to the fields, converting dp values to
 * pixels on the way in and back on the way out. Each setter only marks the camera dirty.
 * updateMatrix must run before applyTo so that mvpMatrix and matrixChanged reflect the latest
 * values; applyTo then rewrites either the given matrix or MatrixState.currentMatrix.
 */
package com.elbelix.camera;

import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.cmcm.gl.engine.math.Vector2;
import com.cmcm.gl.engine.render.MatrixState;
import com.elbelix.engine.widget.DimenUtils;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptFunction;

public class CameraScript implements ScriptFunction {

    /**
     * Scratch buffers for the two-step product in applyTo. tempMatrix is also the array handed to
     * MatrixState.setMatrix, so its contents are overwritten by the next applyTo call that finds
     * the matrix changed.
     */
    private float[] tempMatrix = new float[16];
    private float[] tempMatrix2 = new float[16];
    /**
     * Holds projection times view, rebuilt in place by updateMatrix; getMvpMatrix hands out this
     * same array, so callers see later rebuilds.
     */
    private float[] mvpMatrix = new float[16];
    private Vector2 cameraPos;
    private Vector2 upVector;
    private Vector2 targetPos;
    private float[] viewMatrix = new float[16];
    private int updateCount = 0;
    /**
     * Set by every setter and cleared by updateMatrix, so several setter calls between updates
     * cost a single rebuild.
     */
    private boolean dirty = false;
    /**
     * True when the last updateMatrix that ran found this camera differing from the engine camera;
     * it keeps that value while dirty stays false.
     */
    private boolean matrixChanged = false;

    private static final String SET_CAMERA_X = "setCameraX";
    private static final String SET_CAMERA_Y = "setCameraY";
    private static final String SET_CAMERA_Z = "setCameraZ";
    private static final String SET_ROTATION_CAMERA_X = "setRotationCameraX";
    private static final String SET_ROTATION_CAMERA_Y = "setRotationCameraY";
    private static final String SET_ROTATION_CAMERA_Z = "setRotationCameraZ";
    private static final String SET_CAMERA_TARGET_X = "setCameraTargetX";
    private static final String SET_CAMERA_TARGET_Y = "setCameraTargetY";
    private static final String SET_CAMERA_TARGET_Z = "setCameraTargetZ";
    private static final String GET_CAMERA_X = "getCameraX";
    private static final String GET_CAMERA_Y = "getCameraY";
    private static final String GET_CAMERA_Z = "getCameraZ";
    private static final String GET_CAMERA_TARGET_X = "getCameraTargetX";
    private static final String GET_CAMERA_TARGET_Y = "getCameraTargetY";
    private static final String GET_CAMERA_TARGET_Z = "getCameraTargetZ";
    private static final String SET_CAMERA_DP_X = "setCameraDpX";
    private static final String SET_CAMERA_DP_Y = "setCameraDpY";
    private static final String SET_CAMERA_DP_Z = "setCameraDpZ";
    private static final String SET_CAMERA_TARGET_DP_X = "setCameraTargetDpX";
    private static final String SET_CAMERA_TARGET_DP_Y = "setCameraTargetDpY";
    private static final String SET_CAMERA_TARGET_DP_Z = "setCameraTargetDpZ";
    private static final String GET_CAMERA_DP_X = "getCameraDpX";
    private static final String GET_CAMERA_DP_Y = "getCameraDpY";
    private static final String GET_CAMERA_DP_Z = "getCameraDpZ";
    private static final String GET_CAMERA_TARGET_DP_X = "getCameraTargetDpX";
    private static final String GET_CAMERA_TARGET_DP_Y = "getCameraTargetDpY";
    private static final String GET_CAMERA_TARGET_DP_Z = "getCameraTargetDpZ";
    /**
     * 初始化一个新实例CameraScript类。
     */
    public CameraScript() {
        // By default the camera sits 2000 units out on z, looking at the origin with +y as up.
        cameraPos = new Vector2(0.0f, 0.0f, 2000.0f);
        upVector = new Vector2(0.0f, 1.0f, 0.0f);
        targetPos = new Vector2(0.0f, 0.0f, 0.0f);
    }

    public float getTargetZ() {
        return this.targetPos.z;
    }

    public void setTargetZ(float value) {
        this.targetPos.z = value;
        dirty = true;
    }

    public float getTargetX() {
        return this.targetPos.x;
    }

    public float[] getMvpMatrix() {
        return this.mvpMatrix;
    }

    public float getTargetY() {
        return this.targetPos.y;
    }

    public void setTargetY(float value) {
        this.targetPos.y = value;
        dirty = true;
    }

    public void setTargetX(float value) {
        this.targetPos.x = value;
        dirty = true;
    }

    public boolean isMatrixChanged() {
        return this.matrixChanged;
    }

    public float getCameraX() {
        return cameraPos.x;
    }

    public void setCameraX(float value) {
        this.cameraPos.x = value;
        this.dirty = true;
    }

    public void setCameraY(float value) {
        this.cameraPos.y = value;
        this.dirty = true;
    }

    public void setCameraZ(float value) {
        this.cameraPos.z = value;
        this.dirty = true;
    }

    /**
     * Does nothing unless a setter ran since the last call. It compares this camera's position and
     * target with the engine scene camera's through isSameAs; if either differs, a look-at view
     * matrix is built from cameraPos, targetPos and upVector and multiplied as projection × view,
     * since multiplyMM puts its left operand first. If both match, mvpMatrix keeps its old
     * contents and matrixChanged becomes false, so applyTo leaves matrices untouched.
     */
    public void updateMatrix() {
        if (this.dirty) {
            this.dirty = false;
            Vector2 srcCamPos;
            Vector2 srcTagPos;
            boolean changed = false;
            srcCamPos = EngineBase.getSceneProvider().getCamera().getPosition();
            srcTagPos = EngineBase.getSceneProvider().getCamera().getTarget();
            changed = (!srcCamPos.isSameAs(cameraPos) || !srcTagPos.isSameAs(targetPos));
            if (changed) {
                Matrix.setLookAtM(this.viewMatrix, 0, this.cameraPos.x, this.cameraPos.y, this.cameraPos.z, this.targetPos.x, this.targetPos.y, this.targetPos.z, this.upVector.x, this.upVector.y, this.upVector.z);
                // MatrixState.projectionMatrix is read only here, so a projection change on its
                // own does not refresh mvpMatrix until a setter marks the camera dirty again.
                Matrix.multiplyMM(this.mvpMatrix, 0, MatrixState.projectionMatrix, 0, this.viewMatrix, 0);
            }
            this.matrixChanged = changed;
        }
    }

    /**
     * Passes 255 as the opacity for MatrixState.setMatrix.
     */
    public void applyTo(float[] matrix) {
        this.applyTo(matrix, 255.0f);
    }

    /**
     * When matrixChanged is true the result is mvp × inverse × matrix, built right to left: first
     * MatrixState.inverseMatrix times the input into tempMatrix2, then mvpMatrix times that into
     * tempMatrix. Otherwise the input is used as it is.
     */
    public void applyTo(float[] matrix, float opacity) {
        float[] multMatrix;
        if (matrix != null) {
            multMatrix = matrix;
            if (this.isMatrixChanged()) {
                Matrix.multiplyMM(this.tempMatrix2, 0, MatrixState.inverseMatrix, 0, matrix, 0);
                Matrix.multiplyMM(this.tempMatrix, 0, this.getMvpMatrix(), 0, this.tempMatrix2, 0);
                multMatrix = this.tempMatrix;
            }
            // With a non-null matrix, setMatrix receives either the caller's array untouched or
            // tempMatrix; the caller's array is never written.
            MatrixState.setMatrix(multMatrix, opacity);
        } else {
            // With no matrix, the same product is computed from MatrixState.currentMatrix and
            // copied back into it. Opacity is ignored on this path, and nothing happens when
            // matrixChanged is false.
            if (this.isMatrixChanged()) {
                Matrix.multiplyMM(this.tempMatrix2, 0, MatrixState.inverseMatrix, 0, MatrixState.currentMatrix, 0);
                Matrix.multiplyMM(this.tempMatrix, 0, this.getMvpMatrix(), 0, this.tempMatrix2, 0);
                System.arraycopy(this.tempMatrix, 0, MatrixState.currentMatrix, 0, 16);
            }
        }
    }


    public float getCameraZ() {
        return cameraPos.z;
    }

    public float getCameraY() {
        return cameraPos.y;
    }

    /**
     * Matches funcName against the name constants. Setters read parameters[0].mFValue, so they
     * need at least one parameter, and they return null just as unknown names do. Getters ignore
     * the parameters and wrap the float in a new ParameterObject.
     */
    @Override
    public ParameterObject invoke(String funcName, ParameterObject... parameters) {

        if (SET_CAMERA_X.equals(funcName)) {
            setCameraX(parameters[0].mFValue);
        } else if (SET_CAMERA_Y.equals(funcName)) {
            setCameraY(parameters[0].mFValue);
        } else if (SET_CAMERA_Z.equals(funcName)) {
            setCameraZ(parameters[0].mFValue);
        } else if (SET_ROTATION_CAMERA_X.equals(funcName)) {
            setCameraX(parameters[0].mFValue);
        } else if (SET_ROTATION_CAMERA_Y.equals(funcName)) {
            setCameraY(parameters[0].mFValue);
        } else if (SET_ROTATION_CAMERA_Z.equals(funcName)) {
            setCameraZ(parameters[0].mFValue);
        } else if (SET_CAMERA_TARGET_X.equals(funcName)) {
            setTargetX(parameters[0].mFValue);
        } else if (SET_CAMERA_TARGET_Y.equals(funcName)) {
            setTargetY(parameters[0].mFValue);
        } else if (SET_CAMERA_TARGET_Z.equals(funcName)) {
            setTargetZ(parameters[0].mFValue);
        } else if (GET_CAMERA_X.equals(funcName)) {
            return new ParameterObject(getCameraX());
        } else if (GET_CAMERA_Y.equals(funcName)) {
            return new ParameterObject(getCameraY());
        } else if (GET_CAMERA_Z.equals(funcName)) {
            return new ParameterObject(getCameraZ());
        } else if (GET_CAMERA_TARGET_X.equals(funcName)) {
            return new ParameterObject(getTargetX());
        } else if (GET_CAMERA_TARGET_Y.equals(funcName)) {
            return new ParameterObject(getTargetY());
        } else if (GET_CAMERA_TARGET_Z.equals(funcName)) {
            return new ParameterObject(getTargetZ());
        } else if (SET_CAMERA_DP_X.equals(funcName)) {
            setCameraX(DimenUtils.toPx(parameters[0].mFValue));
        } else if (SET_CAMERA_DP_Y.equals(funcName)) {
            setCameraY(DimenUtils.toPx(parameters[0].mFValue));
        } else if (SET_CAMERA_DP_Z.equals(funcName)) {
            setCameraZ(DimenUtils.toPx(parameters[0].mFValue));
        } else if (SET_CAMERA_TARGET_DP_X.equals(funcName)) {
            setTargetX(DimenUtils.toPx(parameters[0].mFValue));
        } else if (SET_CAMERA_TARGET_DP_Y.equals(funcName)) {
            setTargetY(DimenUtils.toPx(parameters[0].mFValue));
        } else if (SET_CAMERA_TARGET_DP_Z.equals(funcName)) {
            setTargetZ(DimenUtils.toPx(parameters[0].mFValue));
        } else if (GET_CAMERA_DP_X.equals(funcName)) {
            return new ParameterObject(DimenUtils.pxToDp(getCameraX()));
        } else if (GET_CAMERA_DP_Y.equals(funcName)) {
            return new ParameterObject(DimenUtils.pxToDp(getCameraY()));
        } else if (GET_CAMERA_DP_Z.equals(funcName)) {
            return new ParameterObject(DimenUtils.pxToDp(getCameraZ()));
        } else if (GET_CAMERA_TARGET_DP_X.equals(funcName)) {
            return new ParameterObject(DimenUtils.pxToDp(getTargetX()));
        } else if (GET_CAMERA_TARGET_DP_Y.equals(funcName)) {
            return new ParameterObject(DimenUtils.pxToDp(getTargetY()));
        } else if (GET_CAMERA_TARGET_DP_Z.equals(funcName)) {
            return new ParameterObject(DimenUtils.pxToDp(getTargetZ()));
        } else {
            return null;
        }
        return null;
    }
}
