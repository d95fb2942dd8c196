/*
 * Exposes canvas bounds, layout positions and math helpers to theme scripts through the
 * ScriptFunction interface. CanvasScript.invoke matches the function name and returns a value read
 * at call time from the static CanvasBounds and LayoutState. The nested MathScript wraps
 * java.lang.Math and a shared Random. Both return null for names they do not recognise.
 */
package com.elbelix.camera;

import com.cmcm.gl.engine.c3dengine.canvas.CanvasBounds;
import com.welrovan.theme.resource.LayoutState;
import com.elbelix.engine.widget.DimenUtils;

import java.util.Random;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptFunction;

public class CanvasScript implements ScriptFunction {
    public static class MathScript implements ScriptFunction {
        /**
         * One Random shared by all MathScript instances, created when the class is initialised.
         */
        private static final Random random = new Random();

        /**
         * Returns a whole number in [0, input) as a float; Random.nextInt throws
         * IllegalArgumentException when input is zero or negative.
         */
        public static final float randomInt(int input) {
            return (float) random.nextInt(input);
        }
        /**
         * Angles are radians in and out, and each double result is narrowed to float. Every name
         * except getPI reads parameters[0], so those calls need at least one parameter. arcsin and
         * arccos give NaN for arguments outside [-1, 1].
         */
        @Override
        public ParameterObject invoke(String funcName, ParameterObject... parameters) {
            if (funcName.equals("sin")) {
                return new ParameterObject((float) Math.sin(parameters[0].mFValue));
            }
            if (funcName.equals("cos")) {
                return new ParameterObject((float) Math.cos(parameters[0].mFValue));
            }
            if (funcName.equals("tan")) {
                return new ParameterObject((float) Math.tan(parameters[0].mFValue));
            }
            if (funcName.equals("arcsin")) {
                return new ParameterObject((float) Math.asin(parameters[0].mFValue));
            }
            if (funcName.equals("arccos")) {
                return new ParameterObject((float) Math.acos(parameters[0].mFValue));
            }
            if (funcName.equals("arctan")) {
                return new ParameterObject((float) Math.atan(parameters[0].mFValue));
            }
            if ("getPI".equals(funcName)) {
                return new ParameterObject((float) Math.PI);
            }
            if ("abs".equals(funcName)) {
                return new ParameterObject((float) Math.abs(parameters[0].mFValue));
            }
            if ("toDegrees".equals(funcName)) {
                return new ParameterObject((float) Math.toDegrees(parameters[0].mFValue));
            }
            if ("toRadians".equals(funcName)) {
                return new ParameterObject((float) Math.toRadians(parameters[0].mFValue));
            }
            if ("getRandom".equals(funcName)) {
                // The float argument is truncated toward zero first, so 5.9 becomes 5 and the
                // result is one of 0 to 4; 0.5 becomes 0 and makes nextInt throw.
                return new ParameterObject(randomInt((int) parameters[0].mFValue));
            }
            return null;
        }
    }

    /**
     * Only xxhdpi and getDPfromPX read parameters[0]. The other names take no arguments and return
     * the current static value, so repeated calls can differ as the bounds or layout state change.
     */
    @Override
    public ParameterObject invoke(String funcName, ParameterObject... parameters) {
        if (funcName.equals("xxhdpi")) {
            return new ParameterObject(toXxhdpi(parameters[0].mFValue));
        }
        if (funcName.equals("getCanvasRight")) {
            return new ParameterObject(getCanvasRight());
        }
        if (funcName.equals("getCanvasLeft")) {
            return new ParameterObject(getCanvasLeft());
        }
        if (funcName.equals("getCanvasBottom")) {
            return new ParameterObject(getCanvasBottom());
        }
        if (funcName.equals("getCanvasTop")) {
            return new ParameterObject(getCanvasTop());
        }
        if (funcName.equals("getDragIconX")) {
            return new ParameterObject(getDragIconX());
        }
        if (funcName.equals("getDragIconY")) {
            return new ParameterObject(getDragIconY());
        }
        if (funcName.equals("getDragIconStartX")) {
            return new ParameterObject(getDragIconStartX());
        }
        if (funcName.equals("getDragIconStartY")) {
            return new ParameterObject(getDragIconStartY());
        }
        if (funcName.equals("getCanvasWidth")) {
            return new ParameterObject(getCanvasWidth());
        }
        if (funcName.equals("getCanvasHeight")) {
            return new ParameterObject(getCanvasHeight());
        }
        if (funcName.equals("getDPfromPX")) {
            return new ParameterObject(DimenUtils.pxToDp(parameters[0].mFValue));
        }
        return null;
    }

    /**
     * 边界 left top right bottom
     * **/

    public float getCanvasLeft() {
        return CanvasBounds.left;
    }

    public float getCanvasTop() {
        return CanvasBounds.top;
    }

    public float getCanvasRight() {
        return CanvasBounds.right;
    }

    public float getCanvasBottom() {
        return CanvasBounds.bottom;
    }

    public float getCanvasWidth() {
        return CanvasBounds.width;
    }

    public float getCanvasHeight() {
        return CanvasBounds.height;
    }

    /**
     * The script name xxhdpi maps here and delegates to CanvasBounds.fromXxhdpi.
     */
    public float toXxhdpi(float px) {
        return CanvasBounds.fromXxhdpi(px);
    }
    /**
     * Returns LayoutState's current position; the start variants below read LayoutState's start
     * coordinates instead.
     */
    public float getDragIconX() {
        return LayoutState.getPosX();
    }
    public float getDragIconY() {
        return LayoutState.getPosY();
    }
    public float getDragIconStartX() {
        return LayoutState.getStartX();
    }
    public float getDragIconStartY() {
        return LayoutState.getStartY();
    }
    public boolean isLocked() {
        return LayoutState.isLocked();
    }
}
