/*
 * Holds script functions grouped by scope name, runs them through CommandExec instances, and is
 * the listener those executors call back when a script calls a function. defineFunction stores a
 * command list with its comma-separated parameter names; the run methods look a function up, bind
 * arguments as executor variables, register the body and the global parameters, then call it.
 * Long-lived executors are kept under their hash code so callers can set variables and read
 * results across runs, while onCallfun and runFunctionWithArgs build fresh executors. reset
 * empties the functions, executors, globals and registered handlers together.
 */
package theme_engine.script;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import theme_engine.script.CommandParser.Command;
import theme_engine.script.CommandParser.CommandExec;
import theme_engine.script.CommandParser.DebugCommandExec;
import theme_engine.script.CommandParser.Optimal;
import theme_engine.script.CommandParser.ParameterObject;

public final class ScriptEngine implements CommandExec.CallFunListener {
    private static String TAG = "ScriptEngine";
    private static String KEY_RESULT = "result";
    /**
     * Chooses DebugCommandExec over CommandExec for executors built in onCallfun and
     * createExecutor; runFunctionWithArgs always builds a plain CommandExec.
     */
    private boolean debugMode;
    /**
     * Scope name to function name to definition.
     */
    private Map<String, Map<String, FunctionDef>> functionTable = new HashMap<String, Map<String, FunctionDef> >();
    /**
     * Keyed by the hash code that createExecutor returns as the executor id.
     */
    private Map<Integer, CommandExec> executors = new HashMap<Integer, CommandExec>();
    private Map<String, ParameterObject> globalParameters = new HashMap<String, ParameterObject>();

    private CommandRegistry registry = new CommandRegistry();

    @Override
    public ParameterObject onCallfun( final String scopeName, final String funName, final ParameterObject[] params) {

        CommandExec exec = null;
        if (debugMode) {
            exec = new DebugCommandExec(registry, this);
        } else {
            exec = new CommandExec(registry, this);
        }

        ParameterObject result = null;
        FunctionDef fd = null;
        if (scopeName == null) {
            if ( (fd = findFunction(funName)) == null) {
                return null;
            }
        } else {
            Map<String, FunctionDef> scope = functionTable.get(scopeName);
            if (scope == null) {
                return null;
            } else if ( (fd = scope.get(funName)) == null) {
                return null;
            }
        }

        if (fd != null) {
            if (fd.body == null) {
                return null;
            }

            // Each declared name, trimmed, is bound to the argument at the same position, so
            // params needs at least as many entries as paramNames.
            if (fd.paramNames != null) {
                for (int i = 0; i < fd.paramNames.length; i++) {
                    exec.set(fd.paramNames[i].trim(), params[i]);
                }
            }

            exec.register(scopeName, funName, fd.body);
            exec.registerGlobalParameters( globalParameters);
            result = exec.call();
        }

        return result;
    }

    public Map<String,Map<String,FunctionDef>> getFunctionTable(){
        return functionTable;
    }

    /**
     * Finds a function by name in any scope.
     */
    private FunctionDef findFunction(String funName) {
        // HashMap iteration order is unspecified, so when two scopes define the same name, which
        // definition is found is not fixed.
        for (String name : functionTable.keySet()) {
            Map<String, FunctionDef> temp = functionTable.get(name);
            if (temp.containsKey(funName)) {
                return temp.get(funName);
            }
        }

        return null;
    }

    public int createExecutor() {
        CommandExec exec = null;
        if (debugMode) {
            exec = new DebugCommandExec(registry, this);
        } else {
            exec = new CommandExec(registry, this);
        }
        // The hash code becomes the id; a later executor with an equal hash code would replace the
        // earlier entry in the map.
        int hashCode = exec.hashCode();
        executors.put(hashCode, exec);
        return hashCode;
    }

    public void releaseExecutor(int hashCode) {
        if (executors.containsKey(hashCode)) {
            executors.remove(hashCode);
        }
    }

    public void setExecutorVariable(int hashCode, String key, ParameterObject value) {
        CommandExec exec = executors.get(hashCode);
        if (exec != null) {
            exec.set(key, value);
        }
    }

    public void defineFunction(final String scope, final String function,
                               final String paramNames,
                               final List<Command> commandList) {
        Optimal.optimalJump(commandList);
        Map<String, FunctionDef> temp = functionTable.get(scope);
        // A scope map is created on first use; defining a name that already exists in the scope
        // replaces its definition.
        if (temp == null) {
            temp = new HashMap<String, FunctionDef>();
        }

        FunctionDef fd = new FunctionDef();

        String[] array = null;
        // Null or empty paramNames leaves paramNames null, so no arguments are bound; for example
        // "a, b" splits into "a" and " b", and the space is trimmed at bind time.
        if( !TextUtils.isEmpty( paramNames)){
            array = paramNames.split(",");
        }
        fd.body = commandList;
        fd.paramNames = array;

        temp.put(function, fd);
        functionTable.put(scope, temp);
    }

    public void setGlobalParameter(final String key, final ParameterObject op) {
        globalParameters.put(key, op);
    }

    public void setDebugMode(final boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean runAnyFunction(int executorId, String funName) {
        // Reports true once any scope holds the name, even if runFunctionIn then declines because
        // the body is empty or the executor id is unknown.
        for (String scope : functionTable.keySet()) {
            Map<String, FunctionDef> temp = functionTable.get(scope);
            if (temp.containsKey(funName)) {
                runFunctionIn(executorId, scope, funName);
                return true;
            }
        }
        return false;
    }

    public boolean runFunctionIn( int executorId, final String scopeName, final String funName) {
        Map<String, FunctionDef> scope = functionTable.get(scopeName);

        if (scope == null) {
            return false;
        }

        FunctionDef fd = scope.get(funName);
        // An empty body counts as nothing to run here, whereas onCallfun only rejects a null body.
        if (fd == null || fd.body == null || fd.body.isEmpty()) {
            return false;
        }

        CommandExec exec = executors.get(executorId);
        if (exec != null) {
            // The stored executor is reused rather than a fresh one being built, and the result of
            // call is discarded.
            exec.register(scopeName, funName, fd.body);
            exec.registerGlobalParameters(globalParameters);
            exec.call();
            return true;
        }

        return false;
    }

    /**
     * Runs the first function with this name from any scope on a fresh CommandExec with a null
     * scope name, binding args by position as onCallfun does.
     */
    public boolean runFunctionWithArgs(int executorId, final String functionName, final ParameterObject[] args) {

        FunctionDef fd = findFunction( functionName);

        if (fd != null) {
            if (fd.body == null) {
                return false;
            }

            CommandExec exec = new CommandExec(registry, this);
            if (fd.paramNames != null) {
                for (int i = 0; i < fd.paramNames.length; i++) {
                    exec.set(fd.paramNames[i].trim(), args[i]);
                }
            }

            exec.register( null, functionName, fd.body);
            exec.registerGlobalParameters(globalParameters);
            exec.call();
            return true;
        }

        return false;
    }

    public boolean hasFunctionBody(final String scopeName, final String functionName){
        Map<String, FunctionDef> scope = functionTable.get(scopeName);

        if (scope == null) {
            return false;
        }

        FunctionDef fd = scope.get(functionName);
        if (fd == null || fd.body == null || fd.body.isEmpty()) {
            return false;
        }

        return true;
    }

    public CommandRegistry getRegistry() {
        return registry;
    }


    /**
     * executorId must come from createExecutor and not yet be released, since the executor is used
     * without a null check here and in getExecutorFloat.
     */
    public boolean executorHasVar(int executorId, String refedtoKey) {
        CommandExec exec = executors.get(executorId);
        return exec.containsVar(refedtoKey);
    }

    public float getExecutorFloat(int executorId, String floatKey) {
        CommandExec exec = executors.get(executorId);
        return  exec.getFloatResult( floatKey);
    }

    /**
     * Clearing the registry invokes each registered handler with the ScriptFunction constant
     * before removing them.
     */
    public void reset(){
        functionTable.clear();
        executors.clear();
        globalParameters.clear();
        registry.clear();
    }


    public Map<String, ParameterObject> getGlobalParameters() {
        return globalParameters;
    }

    /**
     * A stored function: its command list and its parameter names, or null when it declares none.
     */
    public class FunctionDef {
        public List<Command> body;
        public String[] paramNames;
    }
}
