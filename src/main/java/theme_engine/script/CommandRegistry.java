/*
 * Maps function names to ScriptFunction handlers, dispatches calls by name, and on clear notifies
 * each handler before dropping them all.
 */
package theme_engine.script;

import java.util.HashMap;
import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public final class CommandRegistry {
    private Map<String, ScriptFunction> functions = new HashMap<String, ScriptFunction>();

    /*
     * 执行命令
     */
    public ParameterObject execute(final String funName, final String tagName, final ParameterObject[] params) {
        ScriptFunction function = getFunction(funName);

        // An unregistered name yields null rather than an error.
        return function == null ? null : function.invoke(tagName, params);
    }

    public ScriptFunction getFunction(final String funName) {
        return functions.get(funName);
    }

    public void clear() {
        for (Map.Entry<String, ScriptFunction> entry : functions.entrySet()) {
            ScriptFunction temp = entry.getValue();
            if (null != temp) {
                // Each non-null handler is invoked once with the interface constant as its tag
                // name and no parameters before the map is emptied.
                temp.invoke(ScriptFunction.x);
            }
        }
        functions.clear();
    }

    public void register(final String funName, final ScriptFunction function) {
        // Registering an existing name replaces the earlier handler.
        functions.put(funName, function);
    }
}
