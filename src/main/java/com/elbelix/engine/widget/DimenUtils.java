/*
 * Converts between dp, sp, pixels and two design-relative units scaled against a 720 by 1280 dp
 * layout, and reports screen sizes. Conversions read a static DisplayMetrics that
 * setDisplayMetrics must store first. The cached real width and height are computed once on first
 * request: initialize takes the metrics size as a floor, then computeRealSize queries the full
 * display size through reflection, with fallbacks, and stores both values in portrait order.
 */
package com.elbelix.engine.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DimenUtils {

    public static final String TAG = "DimenUtils";
    /**
     * Private unit codes 6 to 10 are handled only inside convertUnit; UNIT_DIP and UNIT_SP below
     * equal TypedValue's dip and sp codes, so they can be passed straight to applyDimension.
     */
    private static final int UNIT_PX_TO_DP = 6;
    private static final int UNIT_PX_TO_SP = 7;
    private static final int UNIT_WIDTH_DESIGN_DP = 10;
    private static final int UNIT_DESIGN_HEIGHT_SCALE = 9;
    private static final int UNIT_DESIGN_HEIGHT_DP = 8;
    private static DisplayMetrics displayMetrics;

    private static final float DESIGN_HEIGHT_DP = 1280f;
    private static final float DESIGN_WIDTH_DP = 720f;
    /**
     * Each scale is computed once and kept for the process, so display metrics must be set before
     * the first design-unit conversion.
     */
    private static Float cachedWidthScale;
    private static Float cachedHeightScale;
    /**
     * Floors for the real size; initialize overwrites them with the metrics size when metrics are
     * available.
     */
    private static int minWidth = 480;
    private static int minHeight = 800;
    private static boolean initialized = false;
    private static final int UNIT_DIP = 1;
    private static final int UNIT_SP = 2;
    private static final float SCALE_FACTOR = 2.0F;
    private static int realHeight = 800;
    private static int realWidth = 480;

    /**
     * Design-height and design-width dp values are first multiplied by the screen-to-design ratio
     * and then converted as dp, the design-height scale case returns the ratio product with no
     * density applied, and unknown codes give 0.
     */
    private static float convertUnit(int unitType, float value, DisplayMetrics dm) {
        switch (unitType) {
            case UNIT_DESIGN_HEIGHT_SCALE:
                return value * getHeightScale();
            case UNIT_DESIGN_HEIGHT_DP:
                value *= getHeightScale();
                unitType = UNIT_DIP;
                break;
            case UNIT_WIDTH_DESIGN_DP:
                value *= getWidthScale();
                unitType = UNIT_DIP;
                break;
            case UNIT_PX_TO_DP:
                return value / dm.density;
            case UNIT_PX_TO_SP:
                return value / dm.scaledDensity;
            case UNIT_DIP:
            case UNIT_SP:
                return TypedValue.applyDimension(unitType, value, dm);
            default:
                return 0;
        }
        // Reached only from the two design-dp cases, with unitType rewritten to UNIT_DIP.
        return TypedValue.applyDimension(unitType, value, dm);
    }

    /**
     * These converters truncate toward zero through the int cast, so 2.9 dp at density 1 gives 2.
     */
    public static int toSp(float value) {
        return (int) convertUnit(UNIT_SP, value, displayMetrics);
    }

    public static int toPx(float value) {
        return (int) convertUnit(UNIT_DIP, value, displayMetrics);
    }

    public static int pxToDp(float pixel) {
        return (int) convertUnit(UNIT_PX_TO_DP, pixel, displayMetrics);
    }

    public static int pxToSp(float pxValue) {
        return (int) convertUnit(UNIT_PX_TO_SP, pxValue, displayMetrics);
    }

    public static DisplayMetrics getDisplayMetrics() {
        if (displayMetrics != null) {
            return displayMetrics;
        }
        return null;
    }

    public static void setDisplayMetrics(Resources resources) {
        displayMetrics = resources.getDisplayMetrics();
    }

    /**
     * Returns 0 for a null context or when any reflective step fails, the exception only being
     * printed.
     */
    public static int getRealHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int realHeight = 0;
        try {
            WindowManager windowManager = (WindowManager)
                    context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            realHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    public static float getDensity() {
        if (displayMetrics == null) {
            return 0;
        }
        return displayMetrics.density;
    }

    public static int getMetricsWidth() {
        if (displayMetrics == null) {
            return 0;
        }
        return displayMetrics.widthPixels;
    }

    public static int getMetricsHeight() {
        if (displayMetrics == null) {
            return 0;
        }
        return displayMetrics.heightPixels;
    }

    /**
     * Returns the same metrics pixel width as getMetricsWidth, and 0 before metrics are set.
     */
    public static int getDisplayWidth() {
        if (displayMetrics == null) {
            return 0;
        }
        return displayMetrics.widthPixels;
    }

    public static int getDisplayHeight() {
        if (displayMetrics == null) {
            return 0;
        }
        return displayMetrics.heightPixels;
    }

    private static float getWidthScale() {
        if (cachedWidthScale != null) {
            return cachedWidthScale;
        }
        // Example: a 1080-pixel-wide screen at density 3 gives 2 * 1080 / (720 * 3) = 1.0.
        float widthScale = SCALE_FACTOR * (float) getDisplayWidth() / (DESIGN_WIDTH_DP * getDensity());
        cachedWidthScale = widthScale;
        return widthScale;
    }

    private static float getHeightScale() {
        if (cachedHeightScale != null) {
            return cachedHeightScale;
        }
        // Example: 1920 pixels high at density 3 gives 2 * 1920 / (1280 * 3) = 1.0.
        float heightScale = SCALE_FACTOR * (float) getDisplayHeight() / (DESIGN_HEIGHT_DP * getDensity());
        cachedHeightScale = heightScale;
        return heightScale;
    }

    /**
     * Writes realWidth and realHeight, swapping them in landscape so they hold the portrait width
     * and height, and finally raises each to at least its min floor.
     */
    private static void computeRealSize(Context context, Resources resources) {
        try {
            WindowManager windowManager = (WindowManager)
                    context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics;
            if (Build.VERSION.SDK_INT > 16) {
                metrics = new DisplayMetrics();
                // If reflection fails here, invokeDisplayMethod returns null without throwing,
                // metrics stays zero, and the final clamp leaves the floor values.
                invokeDisplayMethod(display, "getRealMetrics", DisplayMetrics.class,
                        new Object[]{metrics});

                if (resources != null && resources.getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    realWidth = metrics.heightPixels;
                    realHeight = metrics.widthPixels;
                } else {
                    realWidth = metrics.widthPixels;
                    realHeight = metrics.heightPixels;
                }
            } else {
                // A failed raw-size lookup returns null, and unboxing it throws, which sends
                // control to the fallback in the catch below.
                int rawHeight = (Integer) invokeDisplayMethod(display, "getRawHeight", null, null);
                int rawWidth = (Integer) invokeDisplayMethod(display, "getRawWidth", null, null);

                if (resources != null && resources.getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    realWidth = rawHeight;
                    realHeight = rawWidth;
                } else {
                    realWidth = rawWidth;
                    realHeight = rawHeight;
                }
            }
        } catch (Exception e) {
            try {
                WindowManager windowManager = (WindowManager)
                        context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();

                // Below API 17 size stays 0 by 0, so the clamp at the end falls back to the
                // floors.
                if (Build.VERSION.SDK_INT >= 17) {
                    display.getRealSize(size);
                }
                if (resources != null && resources.getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    realWidth = size.y;
                    realHeight = size.x;
                } else {
                    realWidth = size.x;
                    realHeight = size.y;
                }
            } catch (Exception ex) {
                realWidth = minWidth;
                realHeight = minHeight;
            }
        }
        realWidth = Math.max(realWidth, minWidth);
        realHeight = Math.max(realHeight, minHeight);
    }

    /**
     * Looks up a declared method on Display, reaching non-public ones through setAccessible, and
     * returns its result or null on any failure.
     */
    private static Object invokeDisplayMethod(Object display, String methodName,
                                              Class<?> paramType, Object[] param) {
        try {
            Class<?> displayClass = Class.forName("android.view.Display");
            Method method = paramType == null ? displayClass.getDeclaredMethod(methodName) :
                    displayClass.getDeclaredMethod(methodName, paramType);
            method.setAccessible(true);
            return method.invoke(display, param);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The first call runs initialize with the application context; later calls return the stored
     * value without checking the display again.
     */
    public static int getCachedRealWidth(Context context) {
        if (!initialized) {
            initialize(context.getApplicationContext());
            initialized = true;
        }
        return realWidth;
    }

    public static int getCachedRealHeight(Context context) {
        if (!initialized) {
            initialize(context.getApplicationContext());
            initialized = true;
        }
        return realHeight;
    }

    private static void initialize(Context context) {
        Resources resources = context.getResources();
        // Needs setDisplayMetrics to have run; otherwise the 480 by 800 defaults stay as floors.
        DisplayMetrics metrics = DimenUtils.getDisplayMetrics();
        if (resources != null && metrics != null) {
            // Floors are stored in portrait order, matching how computeRealSize stores the real
            // size.
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                minWidth = metrics.heightPixels;
                minHeight = metrics.widthPixels;
            } else {
                minWidth = metrics.widthPixels;
                minHeight = metrics.heightPixels;
            }
        }

        computeRealSize(context, resources);
    }
}
