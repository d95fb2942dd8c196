/*
 * Provides a script command, nextAngle, that turns an angle toward a new one by the shorter way.
 */
package com.elbelix.engine.widget;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptFunction;

public class AngleFunctions implements ScriptFunction {

  private static final String NEXT_ANGLE_CMD = "nextAngle";

  public static float nextAngle(float angle, float newAngle) {
    float delta = (newAngle - angle) % 360;
    // Example: 350 to 10 gives delta -340; -340 % 180 is -160, so delta becomes 20 and the result
    // is 370.
    if (delta != delta % 180) {
      delta = delta < 0 ? delta + 360 : delta - 360;
    }

    return angle + delta;
  }

  @Override
  public ParameterObject invoke(String name, ParameterObject... params) {
    if (NEXT_ANGLE_CMD.equals(name)) {
      return new ParameterObject(nextAngle(params[0].mFValue, params[1].mFValue));
    }
    return null;
  }

}
