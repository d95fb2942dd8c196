/*
 * Script-callable helpers. invoke dispatches four action names to static methods that read the
 * current local time or a float array, and wraps each result in a ParameterObject. The other
 * static getters return single time fields as strings and are not reached through invoke.
 */
package theme_engine;

import java.util.Calendar;

import com.cmcm.gl.engine.c3dengine.util.CoordinateConverter;

import theme_engine.script.ScriptFunction;
import theme_engine.script.CommandParser.ParameterObject;

public class ThemeFunctions implements ScriptFunction {
    private static final String FUNC_CONVERSION_COORDINATES_SG = "conversionCoordinatesSG";
    private static final String FUNC_GET_FLOAT_FROM_ARRAY = "getFloatFromArray";
    private static final String FUNC_GET_TIME_ARRAY = "getTimeArray";
    private static final String FUNC_GET_TIME_STRING = "getTimeString";

    public static String getSecond() {
        return "" + Calendar.getInstance().get(Calendar.SECOND);
    }

    public static String getMinute() {
        return "" + Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static String getHour() {
        return "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static String getDayOfMonth() {
        return "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar months are zero-based, so January returns "0".
     */
    public static String getMonth() {
        return "" + Calendar.getInstance().get(Calendar.MONTH);
    }

    public static String getYear() {
        return "" + Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Fields are not zero-padded and the seconds follow a space, so 9:05:07 gives "9:5 7".
     */
    public static String getTimeString() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY) + ":" +
                calendar.get(Calendar.MINUTE) + " " +
                calendar.get(Calendar.SECOND);
    }

    @Override
    public ParameterObject invoke(String actionName, ParameterObject... args) {
        if (FUNC_GET_FLOAT_FROM_ARRAY.equals(actionName)) {
            // The second argument's float is cast to int, which truncates toward zero, so 2.9
            // selects index 2.
            return new ParameterObject(getFloatFromArray(args[0].mFAValue, (int) args[1].mFValue));
        }
        if (FUNC_CONVERSION_COORDINATES_SG.equals(actionName)) {
            return new ParameterObject(CoordinateConverter.conversionCoordinates(args[0].mFValue, args[1].mFValue));
        }
        if (FUNC_GET_TIME_STRING.equals(actionName)) {
            return new ParameterObject(getTimeString());
        }
        if (FUNC_GET_TIME_ARRAY.equals(actionName)) {
            return new ParameterObject(getTimeArray());
        }
        return null;
    }

    /**
     * An out-of-range index yields 0.0f instead of throwing; for example, index 3 on a
     * three-element array gives 0.0f.
     */
    public static float getFloatFromArray(float[] value, int index) {
        return (index < 0 || index >= value.length) ? 0.0f : value[index];
    }

    // Digits of the current time: hour (tens digit only when non-zero), minute and second.
    public static int[] getTimeArray() {
        int[] timeArray;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int index = 0;
        // A two-digit hour gives six slots, so 14:05:07 yields [1,4,0,5,0,7]. A single-digit hour
        // gives five, so 9:05:07 yields [9,0,5,0,7].
        if (hour / 10 > 0) {
            timeArray = new int[6];
            timeArray[0] = hour / 10;
            index = 0 + 1;
        } else {
            timeArray = new int[5];
        }
        timeArray[index] = hour % 10;
        index++;
        // The hour variable is reused to hold the minute and then the second.
        hour = calendar.get(Calendar.MINUTE);
        timeArray[index] = hour / 10;
        index++;
        timeArray[index] = hour % 10;
        index++;
        hour = calendar.get(Calendar.SECOND);
        timeArray[index] = hour / 10;
        timeArray[index + 1] = hour % 10;
        return timeArray;
    }
}
