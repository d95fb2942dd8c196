package theme_engine.script.binscript;

import theme_engine.script.CommandParser.ParameterObject;

/**
 * Gives the ParameterObject type of a script value: "boolean" or "float" for literals, "string"
 * for an '@'-marked text, and "" for a variable name, which is looked up when the script runs.
 */
public class TypeResolver {

    /**
     * Throws a RuntimeException for a value that is neither a literal nor a name.
     */
    public static String resolveType(String value) {
        String v = value == null ? "" : value.trim();
        if (v.equals("true") || v.equals("false")) {
            return ParameterObject.BOOLEAN;
        }
        if (v.startsWith("@")) {
            return ParameterObject.STRING;
        }
        if (v.matches("-?(\\d+\\.?\\d*|\\.\\d+)[fF]?")) {
            return ParameterObject.FLOAT;
        }
        if (v.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
            return "";
        }
        throw new IllegalArgumentException("unresolvable value: " + value);
    }
}
