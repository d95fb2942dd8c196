/*
 * Keeps one static mode shared by all instances, set through setMode and returned to scripts by
 * the getProductId command; other command names return null.
 */
package com.elbelix.engine.widget;

import theme_engine.script.ScriptFunction;
import theme_engine.script.CommandParser.ParameterObject;

public class ProductInfoCommand implements ScriptFunction {

    public static final int MODE_STANDARD = 0;
    public static final int MODE_ALTERNATE = 1;

    private static final String COMMAND_GET_PRODUCT_ID = "getProductId";

    private static int mode;

    public static void setMode(int mode) {
        ProductInfoCommand.mode = mode;
    }

    /**
     * Any mode value other than 1, including the default 0, counts as not alternate.
     */
    public static boolean isAlternateMode() {
        return mode == MODE_ALTERNATE;
    }

    @Override
    public ParameterObject invoke(String methodName, ParameterObject... args) {
        if (COMMAND_GET_PRODUCT_ID.equals(methodName)) {
            return new ParameterObject(mode);
        }
        return null;
    }
}
