/*
 * Base for theme parsers that holds a script engine and, while being constructed, registers seven
 * built-in function objects in the engine's registry under fixed names. Subclasses reach the
 * engine through the protected field and the command-type constants through CommandTypes.
 */
package theme_engine;

import com.elbelix.camera.CanvasScript;
import com.elbelix.engine.widget.AngleFunctions;
import com.elbelix.engine.widget.ProductInfoCommand;
import com.elbelix.engine.widget.SensorFunctions;
import com.elbelix.engine.widget.TimeScopeFunctions;
import com.elbelix.engine.widget.VariableStore;

import theme_engine.model.CommandTypes;
import theme_engine.script.ScriptEngine;

public abstract class AbsParserDelegate extends CommandTypes{
    private static String TAG = "AbsParserDelegate";
    protected ScriptEngine scriptEngine;

    /**
     * The engine must be assigned before registering, because registration dereferences the field.
     */
    protected AbsParserDelegate(ScriptEngine scriptEngine) {
        this.scriptEngine = scriptEngine;
        this.registerBuiltinFunctions();
    }

    private void registerBuiltinFunctions() {
        this.scriptEngine.getRegistry().register("Math", new CanvasScript.MathScript());
        this.scriptEngine.getRegistry().register("Calculate", new AngleFunctions());
        this.scriptEngine.getRegistry().register("ThemeCommonUtils", new ThemeFunctions());
        this.scriptEngine.getRegistry().register("SensorConverter", new SensorFunctions());
        this.scriptEngine.getRegistry().register("Product", new ProductInfoCommand());
        this.scriptEngine.getRegistry().register("TimeDate", new TimeScopeFunctions());
        // The other six entries are new objects for each delegate, but Settings is the shared
        // instance returned by VariableStore.getInstance().
        this.scriptEngine.getRegistry().register("Settings", VariableStore.getInstance());
    }
}
