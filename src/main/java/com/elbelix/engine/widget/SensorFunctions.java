/*
 * Wraps Android SensorManager rotation math as script commands and adds rotation readings measured
 * from a reference pose. The static RotationTracker is shared by rotationXYZ, rotationXYZDegrees,
 * parallaxX and parallaxY. The first vector any of them passes becomes the reference and that call
 * yields zeros; every later call reports the angle change from it. orientationDegrees fills static
 * buffers and returns the same array every time, so a kept result is overwritten by the next call,
 * while the other SensorManager wrappers fill and return arrays the caller supplies.
 */
package com.elbelix.engine.widget;

import android.hardware.SensorManager;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptFunction;

public class SensorFunctions implements ScriptFunction {
  private static final String PARALLAX_Y_CMD = "getParallaxY";
  private static final String PARALLAX_X_CMD = "getParallaxX";
  private static final String REMAP_CMD = "remapCoordinateSystem";
  private static final String CONVERT_ROTATION_CMD = "covertRotationVector";
  private static final String ORIENTATION_CMD = "getOrientation";
  private static final String ROTATION_MATRIX_CMD = "getRotationMatrixFromVector";
  private static final String ROTATION_XYZ_CMD = "getRotationXYZArray";
  private static final String ROTATION_DEGREES_CMD = "getRotationXYZDegreesArray";

  private static final RotationTracker tracker = new RotationTracker();

  private static final float[] rotationMatrix = new float[16];

  /**
   * Nine slots, of which getOrientation fills the first three.
   */
  private static final float[] orientationBuffer = new float[9];

  private static final float[] degreesOutput = new float[] { 0, 0, 0 };

  /**
   * Converts the fresh array from rotationXYZ from radians to degrees in place.
   */
  public static float[] rotationXYZDegrees(float[] rotationVector) {
    float[] angles = rotationXYZ(rotationVector);
    angles[0] = (float) Math.toDegrees(angles[0]);
    angles[1] = (float) Math.toDegrees(angles[1]);
    angles[2] = (float) Math.toDegrees(angles[2]);
    return angles;
  }

  public static float[] rotationXYZ(float[] rotationVector) {
    // Returns null on the first call, which only stores the reference, or for a null vector; both
    // leave the result at zeros.
    float[] deltaRotation = tracker.update(rotationVector);

    float[] a = {
            0, 0, 0} ;
    if (deltaRotation != null) {
      if (deltaRotation.length>2) {

        // getAngleChange gives rotation about z, x, y in that order; this reorders it to x, y, z.
        a[0] = deltaRotation[1];
        a[1] = deltaRotation[2];
        a[2] = deltaRotation[0];
      }
    }
    return a;
  }

  @Override
  public ParameterObject invoke(String name, ParameterObject... params) {
    if (CONVERT_ROTATION_CMD.equals(name)) {
      float[] a = orientationDegrees(params[0].mFAValue);
      return new ParameterObject(a);
    } else if (ROTATION_MATRIX_CMD.equals(name)) {
      float[] rotationMatrix = params[0].mFAValue;
      return new ParameterObject(rotationMatrixFromVector(rotationMatrix, params[1].mFAValue));
    } else if (REMAP_CMD.equals(name)) {
      float[] inR = params[0].mFAValue;
      // Axis constants arrive as floats and are truncated to int.
      int newX = (int) params[1].mFValue;
      int newY = (int) params[2].mFValue;
      float[] outR = params[3].mFAValue;
      return new ParameterObject(remapCoordinateSystem(inR, newX, newY, outR));
    } else if (ORIENTATION_CMD.equals(name)) {
      float[] R = params[0].mFAValue;
      float outR[] = params[1].mFAValue;
      return new ParameterObject(orientation(R, outR));
    } else if (PARALLAX_X_CMD.equals(name)) {
      return new ParameterObject(parallaxX(params[0].mFAValue));
    } else if (PARALLAX_Y_CMD.equals(name)) {
      return new ParameterObject(parallaxY(params[0].mFAValue));
    } else if (ROTATION_XYZ_CMD.equals(name)) {
      return new ParameterObject(rotationXYZ(params[0].mFAValue));
    } else if (ROTATION_DEGREES_CMD.equals(name)) {
      return new ParameterObject(rotationXYZDegrees(params[0].mFAValue));
    }
    return null;
  }

  public static float[] orientationDegrees(float[] vector) {
    // The chain works in one static matrix: vector to matrix, then a remap with AXIS_X and AXIS_Z
    // that passes the matrix as both input and output, then angles.
    SensorManager.getRotationMatrixFromVector(rotationMatrix, vector);
    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X,
            SensorManager.AXIS_Z, rotationMatrix);
    SensorManager.getOrientation(rotationMatrix, orientationBuffer);
    // getOrientation yields azimuth, pitch, roll; the output swaps the first two, giving pitch,
    // azimuth, roll in degrees.
    degreesOutput[0] = (float) Math.toDegrees(orientationBuffer[1]);
    degreesOutput[1] = (float) Math.toDegrees(orientationBuffer[0]);
    degreesOutput[2] = (float) Math.toDegrees(orientationBuffer[2]);
    return degreesOutput;
  }

  public static float[] remapCoordinateSystem(float[] inR, int newX, int newY, float[] outR) {
    SensorManager.remapCoordinateSystem(inR, newX, newY, outR);
    return outR;
  }

  public static float[] rotationMatrixFromVector(float[] R, float[] rotationVector) {
    SensorManager.getRotationMatrixFromVector(R, rotationVector);
    return R;
  }

  public static float[] orientation(float[] R, float[] orientArray) {
    SensorManager.getOrientation(R, orientArray);
    return orientArray;
  }

  public static float parallaxX(float[] rotationVector) {
    float[] deltaRotation = tracker.update(rotationVector);
    // Angle change about the y axis in radians, 0 until the reference is set.
    return deltaRotation != null && deltaRotation.length>2?deltaRotation[2] : 0;
  }

  public static float parallaxY(float[] rotationVector) {
    float[] deltaRotation = tracker.update(rotationVector);
    // Negated angle change about the x axis; each parallax call also goes through the shared
    // tracker.
    return deltaRotation != null&&deltaRotation.length>2 ? -deltaRotation[1] : 0;
  }

  /**
   * Holds the rotation matrix of the first vector as reference; reset makes the next update store
   * a new one.
   */
  static class RotationTracker {
    private boolean initialized = false;
    private float[] initialMatrix = new float[16];
    private float[] currentMatrix = new float[16];
    private float[] extraMatrix = new float[16];

    private float angleChange[] = new float[3];
    private float[] cachedVector;

    public RotationTracker() {
      super();
    }

    public void reset() {
      initialized = false;
    }

    /**
     * @param rotationSensorVector rotation vector from the sensor
     * @return angle change since the first vector, or null on the first call or for null input
     */
    public float[] update(final float[] rotationSensorVector) {
      if (rotationSensorVector == null) {
        return null;
      }
      // Vectors longer than four values are cut to their first four, copied into one reused array,
      // before conversion.
      float[] vector = trimToQuaternion(rotationSensorVector);
      if (!initialized) {
        setInitial(vector);
      } else {
        SensorManager.getRotationMatrixFromVector(currentMatrix, vector);
        SensorManager.getAngleChange(angleChange, currentMatrix, initialMatrix);
        // The same angleChange array is returned on every call and overwritten by the next update.
        return angleChange;
      }
      return null;
    }

    /**
     * @param vector validated non null vector
     */
    protected void setInitial(float[] vector) {
      SensorManager.getRotationMatrixFromVector(initialMatrix, vector);
      initialized = true;
    }

    float[] trimToQuaternion(float[] vector) {
      if (vector.length > 4) {
        if (cachedVector == null) {
          cachedVector = new float[4];
        }
        System.arraycopy(vector, 0, cachedVector, 0, 4);
        vector = cachedVector;
      }
      return vector;
    }

  }

  private static float[] IDENTITY_MATRIX = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

  private static float[] WHITE_COLOR = { 1, 1, 1, 1 };
  private static float[] RED_COLOR_1 = { 1, 0, 0, 1 };
  private static float[] RED_COLOR_2 = { 1, 0, 0, 1 };
  private static float[] RED_COLOR_3 = { 1, 0, 0, 1 };

  /**
   * Writes a × b into productResult and returns it; b[0]*a[2] - b[2]*a[0] equals the usual
   * a[2]*b[0] - a[0]*b[2].
   */
  public static float[] crossProduct(float[] a, float[] b, float[] productResult) {
    productResult[0] = a[1] * b[2] - a[2] * b[1];
    productResult[1] = b[0] * a[2] - b[2] * a[0];
    productResult[2] = a[0] * b[1] - a[1] * b[0];
    return productResult;
  }

  /**
   * Zeroes the given component of both vectors to project them onto the plane across that axis and
   * takes the unsigned angle. It signs the angle by the cross product's component on that axis,
   * then restores both vectors. Example: a (1,0,0), b (0,1,0), axis 2 gives 90, the cross is
   * (0,0,1), so the result is +90.
   */
  private static float axisAngle(float[] a, float[] b, int axis) {
    float oldA = a[axis];
    float oldB = b[axis];
    a[axis] = 0;
    b[axis] = 0;
    float t = angleBetween(a, b);
    // RED_COLOR_3 serves as scratch space for the cross product.
    crossProduct(a, b, RED_COLOR_3);
    t = t * (RED_COLOR_3[axis] > 0 ? 1 : -1);

    a[axis] = oldA;
    b[axis] = oldB;

    return t;
  }

  private static float angleBetween(float[] a, float[] b) {

    float dotProduct = a[0] * b[0] + a[1] * b[1] + a[2] * b[2];

    float lengthA = (float) Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]);
    float lengthB = (float) Math.sqrt(b[0] * b[0] + b[1] * b[1] + b[2] * b[2]);;
    // A zero-length vector gives 0/0, and rounding can push the cosine past 1; acos then returns
    // NaN, which is turned into 0.
    float result = (float) Math.toDegrees(Math.acos(dotProduct / (lengthA * lengthB)));
    if (Float.isNaN(result)) {
      result = 0;
    }
    return result;
  }
}
