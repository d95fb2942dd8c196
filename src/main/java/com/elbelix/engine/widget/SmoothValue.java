/*
 * Moves a value toward a target by a fixed fraction of the remaining gap on each step, for scripts
 * and code alike. setTargetValue sets where to go, step advances and getValue reads; through
 * invoke only getValue returns a result.
 */
package com.elbelix.engine.widget;

import android.text.TextUtils;

import theme_engine.model.ThemeNode;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptFunction;

public class SmoothValue implements ScriptFunction {
  private static final String STEP_CMD = "step";
  private static final String GET_VALUE_CMD = "getValue";
  private static final String SET_TARGET_VALUE_CMD = "setTargetValue";
  private static final String SET_SPEED_CMD = "setSpeed";

  private float value;
  private float target;
  /**
   * Zero turns snapping off.
   */
  private float threshold = 0;
  private float speed = 1f;

  private static final String SPEED_ATTR = "speed";
  private static final String CRITICAL_ATTR = "critcal";

  /**
   * Missing or empty attributes leave the current setting; text that is not a number throws
   * NumberFormatException.
   */
  public static SmoothValue parseAttrs(SmoothValue dst, ThemeNode node) {
    String xls = (String) node.getAttrs().get(SPEED_ATTR);
    if (!TextUtils.isEmpty(xls)) {
      float s = Float.parseFloat(xls);
      dst.setSpeed(s);
    }

    xls = (String) node.getAttrs().get(CRITICAL_ATTR);
    if (!TextUtils.isEmpty(xls)) {
      float c = Float.parseFloat(xls);
      dst.setCritical(c);
    }
    return dst;
  }

  @Override
  public ParameterObject invoke(String name, ParameterObject... params) {
    if (GET_VALUE_CMD.equals(name)) {
      return new ParameterObject(getValue());
    } else if (SET_TARGET_VALUE_CMD.equals(name)) {
      float newTarget = params[0].mFValue;
      setTargetValue(newTarget);
    } else if (STEP_CMD.equals(name)) {
      step();
    } else if (SET_SPEED_CMD.equals(name)) {
      setSpeed(params[0].mFValue);
    }

    return null;
  }

  public void step() {
    if (value != target) {
      // Example with speed 0.5 from 0 to 10: 5, 7.5, 8.75. Threshold 2 snaps 8.75 to 10, while
      // threshold 0 only approaches. Speed 1 reaches the target in one step.
      value += (target - value) * speed;
      if (threshold != 0) {
        if (Math.abs(value - target) < threshold) {
          value = target;
        }
      }
    }
  }

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  public void setTargetValue(float value) {
    target = value;
  }

  public float getValue() {
    return value;
  }

  public void setValue(float value) {
    this.value = value;
  }

  public void setCritical(float c) {
    threshold = c;
  }
}
