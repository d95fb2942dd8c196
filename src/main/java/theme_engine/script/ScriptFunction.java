/*
 * Declares the callback type that CommandRegistry dispatches to by name, taking a tag name and
 * parameters.
 */
package theme_engine.script;

import theme_engine.script.CommandParser.ParameterObject;

public interface ScriptFunction {

    public static final String x = "unint";

    ParameterObject invoke(String tagName, ParameterObject... params);
}
