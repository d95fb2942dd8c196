/*
 * Produces a sine-wave value for theme scripts: each step samples the sine of an internal angle,
 * scales it by the amplitude, then advances the angle by an increment derived from the frequency.
 * Settings come from a theme node's string attributes via applyAttributes or from script commands
 * through invoke, and getValue returns the sample from the last step.
 */
package com.elbelix.engine.widget;

import android.text.TextUtils;

import theme_engine.model.ThemeNode;
import theme_engine.script.ScriptFunction;
import theme_engine.script.CommandParser.ParameterObject;

public class Oscillator implements ScriptFunction {

    private static final String KEY_REVERSE = "reverse";
    private static final String KEY_FREQUENCY = "frequency";
    private static final String KEY_AMPLITUDE = "amplitude";
    private static final String CMD_SET_FREQUENCY = "setFrequency";
    private static final String CMD_SET_REVERSE = "setReverse";
    private static final String CMD_SET_AMPLITUDE = "setAmplitude";
    private static final String CMD_GET_VALUE = "getValue";
    private static final String CMD_STEP = "step";

    private static double ANGULAR_STEP = 0.10471975511965977;
    /**
     * When false, step mirrors negative sine values to positive, so output stays between 0 and the
     * amplitude.
     */
    private boolean allowNegative;
    private double angle;
    /**
     * Zero until setFrequency runs, so the angle stays fixed before then.
     */
    private double angleIncrement;
    private float amplitude;
    private float currentValue;

    public Oscillator() {
        angle = 0.0D;
        allowNegative = true;
    }

    /**
     * Absent or empty attributes keep current settings; non-numeric frequency or amplitude text
     * makes parseFloat throw.
     */
    public static Oscillator applyAttributes(Oscillator oscillator, ThemeNode node) {
        String frequency = (String) node.getAttrs().get(KEY_FREQUENCY);
        if (!TextUtils.isEmpty(frequency)) {
            oscillator.setFrequency(Float.parseFloat(frequency));
        }
        String amplitude = (String) node.getAttrs().get(KEY_AMPLITUDE);
        if (!TextUtils.isEmpty(amplitude)) {
            oscillator.setAmplitude(Float.parseFloat(amplitude));
        }
        String reverse = (String) node.getAttrs().get(KEY_REVERSE);
        if (!TextUtils.isEmpty(reverse)) {
            oscillator.setReverse(Boolean.parseBoolean(reverse));
        }
        return oscillator;
    }

    @Override
    public ParameterObject invoke(String methodName, ParameterObject... args) {
        if (CMD_GET_VALUE.equals(methodName)) {
            return new ParameterObject(getValue());
        } else if (CMD_SET_FREQUENCY.equals(methodName)) {
            setFrequency(args[0].mFValue);
        } else if (CMD_STEP.equals(methodName)) {
            step();
        } else if (CMD_SET_AMPLITUDE.equals(methodName)) {
            setAmplitude(args[0].mFValue);
        } else if (CMD_SET_REVERSE.equals(methodName)) {
            setReverse(args[0].mBValue);
        }
        return null;
    }

    public void step() {
        // The angle is sampled before it is advanced, so the first step after construction yields
        // 0.
        double value = Math.sin(angle);
        if (!allowNegative && value < 0.0) {
            value = Math.abs(value);
        }
        currentValue = (float) (value * amplitude);
        angle += angleIncrement;
    }

    public void setFrequency(float frameCount) {
        // A larger frameCount gives a smaller increment and a slower wave: 1000 gives exactly
        // ANGULAR_STEP per step, 500 gives twice that.
        angleIncrement = ANGULAR_STEP * (1000.0F / frameCount);
    }

    public void setReverse(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    public float getValue() {
        return currentValue;
    }

    public void setAmplitude(float value) {
        amplitude = value;
    }
}
