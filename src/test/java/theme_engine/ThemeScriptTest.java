/*
 * Exercises the theme script engine under Robolectric. ThemeXmlParser loads a theme folder into a
 * ThemeNode tree and registers each node's script functions with a ScriptEngine. The tests then
 * create an executor, run functions by node name and action, and read back engine globals,
 * executor variables and the shared VariableStore. Most tests write their own
 * theme_basic_config.xml through themeWith, whose single Icon t carries the script, so those
 * functions are addressed as t plus an action. Other tests cover the line-script converter, the
 * rejection of a theme holding a bad line, and a round trip through ThemeXmlSerializer and a fresh
 * load.
 */
package theme_engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elbelix.engine.widget.VariableStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import theme_engine.model.ThemeNode;
import theme_engine.model.ThemeXmlSerializer;
import theme_engine.model.basic.ModelKeyConfig;
import theme_engine.script.ScriptEngine;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.binscript.BinScriptConverter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeScriptTest {

    /**
     * Gives each test its own empty root, so files that themeWith writes in one test are not seen
     * by the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Globals belong to the engine rather than to an executor, so they are read here and not
     * through getExecutorFloat.
     */
    private static float global(ScriptEngine engine, String name) {
        return engine.getGlobalParameters().get(name).mFValue;
    }

    /** Writes a basic-config theme whose icon "t" holds the given Script body. */
    private String themeWith(String script) throws IOException {
        // The parser looks for theme/theme_basic_config.xml under the folder it is given, so
        // callers get the temporary root back, not the theme folder.
        File dir = new File(folder.getRoot(), "theme");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "theme_basic_config.xml"))) {
            // The script is pasted in unescaped, so callers write > as &gt; and may pass a CDATA
            // section.
            w.write("<ThemeBasicConfig name=\"b\"><Icon name=\"t\"><Script>" + script + "</Script></Icon></ThemeBasicConfig>");
        }
        return folder.getRoot().getPath();
    }

    @Test
    public void parsesTheShippedThemeAndRunsItsLineScript() {
        ScriptEngine engine = new ScriptEngine();
        // Loads directly from the source tree's src/main/theme with no callback; the first child
        // of the root is the clock node.
        ThemeNode root = new ThemeXmlParser(engine, new ModelKeyConfig()).loadModel("src/main/theme", null);
        assertEquals("clock", root.getChildren().get(0).getName());

        int exec = engine.createExecutor();
        // Running the shipped clock init sets the global openCount to 1, sets the executor
        // variable doubled to 2 and stores am or pm in the shared VariableStore.
        assertTrue(engine.runFunctionIn(exec, "clock", "init"));
        assertEquals(1f, global(engine, "openCount"), 0f);
        assertEquals(2f, engine.getExecutorFloat(exec, "doubled"), 0f);
        // The expected period is taken from the same clock as the script, so this check fails only
        // if the hour crosses noon between the two reads.
        String period = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12 ? "pm" : "am";
        assertEquals(period, VariableStore.getInstance().getValue("period").mSValue);
    }

    @Test
    public void runsXmlCommandsBranchesCallsAndTypedValues() throws IOException {
        // Worked values: g starts at 1 and s is 2, so g+s*3+[rnd]*0 gives 1+6+0 = 7 whatever the
        // random number is. g>100 fails and g==7 holds, so branch is 2. The second IF takes its
        // first arm, so taken is 1 and the nested IF never runs. twice(7) returns 14 into r.
        String root = themeWith("<GlobalVar name=\"g\" type=\"float\" value=\"1\"/>"
                + "<Function action=\"init\">"
                + "<Var name=\"s\" type=\"float\" value=\"2\"/>"
                + "<Var name=\"ints\" type=\"int[2]\" value=\"\"/>"
                + "<Method name=\"rnd\" model=\"Math\" method=\"getRandom\" args=\"10\"/>"
                + "<Command target=\"g\" value=\"g+s*3+[rnd]*0\"/>"
                + "<IF judge=\"g&gt;100\"/><Command target=\"branch\" value=\"1\"/>"
                + "<ELSEIF judge=\"g==7\"/><Command target=\"branch\" value=\"2\"/>"
                + "<ELSE/><Command target=\"branch\" value=\"3\"/><ENDIF/>"
                + "<IF judge=\"g==7\"/><Command target=\"taken\" value=\"1\"/>"
                + "<ELSEIF judge=\"g&gt;0\"/><IF judge=\"g&gt;0\"/><Command target=\"taken\" value=\"2\"/><ENDIF/><ENDIF/>"
                + "<CallFunc target=\"r\" method=\"twice\" args=\"g\"/>"
                + "<Return target=\"r\"/></Function>"
                + "<Function action=\"twice\" args=\"v\"><Command target=\"o\" value=\"v*2\"/><Return target=\"o\"/></Function>"
                + "<Function action=\"unknown\"><Command target=\"u\" value=\"[nope]+1\"/></Function>"
                + "<Function action=\"count\"><Var name=\"n\" type=\"float\" value=\"0\"/><Command target=\"n\" value=\"n+1\"/></Function>");
        ScriptEngine engine = new ScriptEngine();
        new ThemeXmlParser(engine, new ModelKeyConfig()).loadModel(root, null);
        // Variables such as branch, r and taken live on this executor id, while g is a global
        // declared outside any function.
        int exec = engine.createExecutor();
        assertTrue(engine.runFunctionIn(exec, "t", "init"));
        assertEquals(7f, global(engine, "g"), 0f);
        assertEquals(2f, engine.getExecutorFloat(exec, "branch"), 0f);
        assertEquals(14f, engine.getExecutorFloat(exec, "r"), 0f);
        assertEquals(1f, engine.getExecutorFloat(exec, "taken"), 0f);
        // Array length comes from the declared type: an empty value still gives an int[2] of
        // length 2, items past float[1] are dropped, and int[3] given two items keeps length 3.
        assertEquals(2, new ParameterObject("int[2]", "").mIAValue.length);
        assertEquals(1, new ParameterObject("float[1]", "1,2").mFAValue.length);
        assertEquals(3, new ParameterObject("int[3]", "1,2").mIAValue.length);
        // count runs twice on the same executor, but n ends at 1, so its Var declaration resets n
        // on each run instead of keeping the previous value.
        assertTrue(engine.runFunctionIn(exec, "t", "count"));
        assertTrue(engine.runFunctionIn(exec, "t", "count"));
        assertEquals(1f, engine.getExecutorFloat(exec, "n"), 0f);

        // An action missing on node t, or missing from every node, gives false rather than
        // throwing.
        assertFalse(engine.runFunctionIn(exec, "t", "missing"));
        assertFalse(engine.runAnyFunction(exec, "missing"));
    }

    @Test
    public void theBuiltInLibrariesAnswerScripts() throws IOException {
        // Each ExperimentCallMethod calls a named method of a built-in model and stores the result
        // in its target when one is given. The Settings call has no target; its @-prefixed args
        // store night under mode in the shared VariableStore.
        String root = themeWith("<Function action=\"init\">"
                + "<ExperimentCallMethod target=\"a\" model=\"Calculate\" method=\"nextAngle\" args=\"350,10\"/>"
                + "<ExperimentCallMethod target=\"h\" model=\"TimeDate\" method=\"getCurrentTimeHourOfDay\"/>"
                + "<ExperimentCallMethod target=\"p\" model=\"Product\" method=\"getProductId\"/>"
                + "<ExperimentCallMethod target=\"pi\" model=\"Math\" method=\"getPI\"/>"
                + "<ExperimentCallMethod target=\"px\" model=\"SensorConverter\" method=\"getParallaxX\" args=\"v\"/>"
                + "<ExperimentCallMethod model=\"Settings\" method=\"set\" args=\"@mode,@night\"/>"
                + "</Function>");
        ScriptEngine engine = new ScriptEngine();
        new ThemeXmlParser(engine, new ModelKeyConfig()).loadModel(root, null);
        int exec = engine.createExecutor();
        // getParallaxX reads v, so a three-float array is put on the executor before init runs.
        engine.setExecutorVariable(exec, "v", new ParameterObject(new float[] {0f, 0f, 0f}));
        assertTrue(engine.runFunctionIn(exec, "t", "init"));
        // The tolerance of 1 allows for the hour to step between the script's read and this one.
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), engine.getExecutorFloat(exec, "h"), 1f);
        assertEquals((float) Math.PI, engine.getExecutorFloat(exec, "pi"), 1e-5f);
        // Results that depend on the device or product are only checked to exist.
        assertTrue(engine.executorHasVar(exec, "a"));
        assertTrue(engine.executorHasVar(exec, "p"));
        assertTrue(engine.executorHasVar(exec, "px"));
        assertEquals("night", VariableStore.getInstance().getValue("mode").mSValue);
    }

    @Test
    public void convertsLineScriptsAndRejectsBadLines() {
        // Each convertLine call maps one statement to one XML element. gvar becomes a float
        // GlobalVar; an assignment becomes a Command with exp(...) unwrapped and spaces removed;
        // var becomes an ExperimentVar with an empty type; a comment gives an empty string; a line
        // missing its semicolon gives null.
        assertEquals("<GlobalVar name=\"speed\" type=\"float\" value=\"2\"/>", BinScriptConverter.convertLine("gvar speed = 2;", 1));
        assertEquals("<Command target=\"a\" value=\"a+speed\" />", BinScriptConverter.convertLine("a = exp(a + speed);", 2));
        assertEquals("<ExperimentVar name=\"b\" type=\"\" value=\"a\"/>", BinScriptConverter.convertLine("var b = a;", 3));
        assertEquals("", BinScriptConverter.convertLine("// note", 4));
        assertNull(BinScriptConverter.convertLine("a = 1", 5));
    }

    @Test
    public void aThemeWithABadScriptLineIsNotLoaded() throws IOException {
        // The CDATA body is line script whose x = 1 lacks a semicolon, so the whole load gives
        // null instead of a partial tree.
        String root = themeWith("<![CDATA[\nfunction init() {\nx = 1\n}\n]]>");
        assertNull(new ThemeXmlParser(new ScriptEngine(), new ModelKeyConfig()).loadModel(root, null));
    }

    @Test
    public void writesAThemeBackAsXmlThatLoadsAgain() throws IOException {
        // Worked values: c is 4, so mabs = abs(4-7) = 3, mtwo = abs(3-5) = 2 and twice(4) puts 8
        // into r. After the reload g = 1+4+8+3*2+2 = 21. The second CallFunc has no target, so its
        // result is dropped, and rnd and pi do not affect g.
        String root = themeWith("<GlobalVar name=\"g\" type=\"float\" value=\"1\"/>"
                + "<Function action=\"init\"><ExperimentVar name=\"c\" type=\"float\" value=\"4\"/>"
                + "<Method name=\"rnd\" model=\"Math\" method=\"getRandom\" args=\"10\"/>"
                + "<ExperimentCallMethod target=\"pi\" model=\"Math\" method=\"getPI\"/>"
                + "<Method name=\"mabs\" model=\"Math\" method=\"abs\" args=\"c-7\"/>"
                + "<Method name=\"mtwo\" model=\"Math\" method=\"abs\" args=\"[mabs]-5\"/>"
                + "<CallFunc target=\"r\" method=\"twice\" args=\"c\"/><CallFunc method=\"twice\" args=\"c\"/>"
                + "<Command target=\"g\" value=\"g+c+r+[mabs]*2+[mtwo]\"/></Function>"
                + "<Function action=\"twice\" args=\"v\"><Command target=\"o\" value=\"v*2\"/><Return target=\"o\"/></Function>");
        ScriptEngine engine = new ScriptEngine();
        ThemeNode node = new ThemeXmlParser(engine, new ModelKeyConfig()).loadModel(root, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The serialized output then overwrites the theme file, so the reload reads only what
        // writeDocument produced.
        assertTrue(new ThemeXmlSerializer().writeDocument(out, node, engine));

        try (FileOutputStream w = new FileOutputStream(new File(root, "theme/theme_basic_config.xml"))) {
            w.write(out.toByteArray());
        }
        // A new engine is used, so the 21 must come from the rewritten XML and not from state left
        // by the first load.
        ScriptEngine again = new ScriptEngine();
        assertNotNull(new ThemeXmlParser(again, new ModelKeyConfig()).loadModel(root, null));
        assertTrue(again.runFunctionIn(again.createExecutor(), "t", "init"));
        assertEquals(21f, global(again, "g"), 0f);
    }
}
