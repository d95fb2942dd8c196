/*
 * Shows a number that climbs from a start value toward a target in equal per-frame steps,
 * re-rendering its text with one decimal place on each draw; its typeface, reset text and target
 * progress come from the shared OptimizeStatus instance, and startCounting must be called after a
 * positive target is set for the number to move.
 */
package com.elbelix.engine.widget;

import java.text.DecimalFormat;

import com.cmcm.gl.engine.c3dengine.scene.TextLabel;

public class CountingText extends TextLabel {
    public float startValue = 0;
    public float targetValue = 0;
    private float currentValue = 0;
    /**
     * Per-frame increment; for example target 80, start 0 and 40 frames give 2 per draw.
     */
    private float step = 0;
    private boolean running = false;


    public CountingText() {
        setTypeface(OptimizeStatus.getInstance().getTypeface());
    }

    @Override
    public void onDrawStart() {
        super.onDrawStart();
        if (running) {
            if (currentValue < targetValue) {
                currentValue += step;
                setText(new DecimalFormat(".0").format(currentValue));
            }
        }
    }

    public void setTargetValue(float targetValue) {
        this.targetValue = targetValue;
    }

    public void updateQuadPosition() {
        this.targetValue = OptimizeStatus.getInstance().getProgress();
    }

    public void reset() {
        running = false;
        targetValue = 0;
        setText(OptimizeStatus.getInstance().getMessage());
        startValue = 0;
        currentValue = 0;
        step = 0;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void startCounting(int frameNum) {
        if (targetValue > 0) {
            running = true;
            setText("0");
            step = (targetValue - startValue) / frameNum;
            currentValue = startValue;
        } else {
            running = false;
        }
    }
}
