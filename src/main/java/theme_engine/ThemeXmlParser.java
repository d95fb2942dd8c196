/*
 * Loads a theme file, passes it through ScriptStreamDecoder, and pull-parses the XML into a tree
 * of ThemeNode models. Along the way it registers script globals and functions with the inherited
 * script engine. Elements named in the provider's model key set become nodes built by reflection
 * and tracked by a ParseState cursor. All other elements become script commands, global variables
 * or function boundaries. An optional ParserListener is told of the start, each model added and
 * removed, and the end, and loadModel is the public entry that returns the root model or null.
 */
package theme_engine;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import theme_engine.model.ThemeDocument;
import theme_engine.model.ThemeNode;
import theme_engine.script.ScriptEngine;
import theme_engine.script.binscript.ScriptStreamDecoder;
import theme_engine.script.CommandParser.Command;
import theme_engine.script.CommandParser.ParameterObject;

public class ThemeXmlParser extends AbsParserDelegate {
    private static String TAG = "ThemeXMLParser";
    private static boolean debugEnabled;
    private ModelProvider modelProvider;

    /**
     * Keeps only the current node and the one before it rather than a stack; popModel rebuilds the
     * previous pointer from the restored node's parent. The three string fields carry a function's
     * owner, action and args from its opening tag to its closing tag.
     */
    private class ParseState {
        ThemeNode currentModel = null;
        ThemeNode previousModel = null;
        String modelName = null;
        String functionAction = null;
        String functionArgs = null;

        public ParseState(ThemeNode model) {
            this.currentModel = model;
        }
    }

    public ThemeXmlParser(ScriptEngine scriptEngine, ModelProvider modelProvider) {
        super(scriptEngine);
        this.modelProvider = modelProvider;
    }

    private String lookupClassName(String tag) {
        return (String) COMMAND_CLASS_NAMES.get(tag);
    }

    private ThemeNode parseDocument(InputStream inputStream, ParserListener parserListener)
            throws IOException, ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException, XmlPullParserException {
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(inputStream, "UTF-8");
        int event = xmlParser.getEventType();
        ParseState state = new ParseState(null);
        List<Command> commands = new ArrayList();
        // The numeric events are XmlPullParser constants: 0 START_DOCUMENT, 1 END_DOCUMENT, 2
        // START_TAG and 3 END_TAG. Text and other events pass through untouched.
        while (event != 1) {
            switch (event) {
                case 0:
                    pushGroup(state, parserListener);
                    break;
                case 2:
                    // Model membership is tested first, so a name in the model key set is treated
                    // as a model even if it is also a command tag.
                    if (this.modelProvider.getModelKeySet().contains(xmlParser.getName())) {
                        parseModelElement(xmlParser, state, parserListener);
                        break;
                    }
                    parseScriptElement(xmlParser, state, commands);
                    break;
                case 3:
                    if (this.modelProvider.getModelKeySet().contains(xmlParser.getName())) {
                        popModel(parserListener, state);
                        break;
                    }
                    // Among closing tags outside the model set only Function matters, since
                    // registerFunction ignores all other names, including closing command tags.
                    registerFunction(xmlParser, state, commands);
                    break;
            }
            event = xmlParser.next();
        }
        return finishDocument(state, parserListener);
    }

    // Creates the document node that holds the parsed root model as its first child.
    private ThemeNode pushGroup(ParseState parseState, ParserListener parserListener) {
        ThemeDocument doc = new ThemeDocument();
        parseState.previousModel = parseState.currentModel;
        parseState.currentModel = doc;
        if (parserListener != null) {
            parserListener.onStart();
        }
        return doc;
    }

    private void parseScriptElement(XmlPullParser xmlParser, ParseState parseState, List<Command> list)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // Each command gets its position in the current list as its index, so indexes restart at 0
        // after each Function start clears the list.
        if (COMMAND_TAGS.contains(xmlParser.getName())) {
            // Commands are built by the static create(XmlPullParser, int) of the class mapped to the tag.
            list.add((Command) Class.forName(new StringBuilder()
                    .append("theme_engine.script.CommandParser.").append(lookupClassName(xmlParser.getName()))
                    .toString()).getMethod("create", new Class[]{XmlPullParser.class, Integer.TYPE})
                    .invoke(null, new Object[]{xmlParser, Integer.valueOf(list.size())}));
        } else if (ScriptTags.TAG_SCRIPT.equals(xmlParser.getName())) {
            // Functions defined after this point are registered under the name of whichever model
            // is current when Script opens.
            parseState.modelName = parseState.currentModel.getName();
            if (debugEnabled) {
                Log.d(TAG, "set model name:" + parseState.modelName);
            }
        } else if (ScriptTags.TAG_GLOBAL_VAR.equals(xmlParser.getName())) {
            String name = xmlParser.getAttributeValue(null, ScriptTags.ATTR_NAME);
            ParameterObject parameterObject = new ParameterObject(xmlParser.getAttributeValue(null, ScriptTags.ATTR_TYPE), xmlParser.getAttributeValue(null, ScriptTags.ATTR_VALUE));
            if (debugEnabled) {
                Log.d(TAG, "engine add global (name:" + name + " ,type:" + xmlParser.getAttributeValue(null, ScriptTags.ATTR_TYPE) + " ,value:" + xmlParser.getAttributeValue(null, ScriptTags.ATTR_VALUE) + ")");
            }
            this.scriptEngine.setGlobalParameter(name, parameterObject);
        } else if (ScriptTags.TAG_FUNCTION.equals(xmlParser.getName())) {
            // Clearing drops commands collected before this Function, so commands outside a
            // Function are never carried into the next one.
            list.clear();
            parseState.functionAction = xmlParser.getAttributeValue(null, "action");
            parseState.functionArgs = xmlParser.getAttributeValue(null, ScriptTags.ATTR_ARGS);
        }
    }

    private void parseModelElement(XmlPullParser xmlParser, ParseState parseState, ParserListener parserListener)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // Models are built by the static create(XmlPullParser, parent) of the class named after the tag.
        Class targetClass = Class.forName(new StringBuilder()
                .append(modelProvider.getEntityFullClassnamePrefix()).append(xmlParser.getName()).toString());
        // The current model is passed as the parent of the new node, and the new node then becomes
        // current.
        ThemeNode displayObject = (ThemeNode) targetClass.getMethod("create",
                new Class[]{XmlPullParser.class, ThemeNode.class}).invoke(null, new Object[]{xmlParser, parseState.currentModel});
        if (parserListener != null) {
            parserListener.onModelAdded(displayObject);
        }
        parseState.previousModel = parseState.currentModel;
        parseState.currentModel = displayObject;
    }

    private void popModel(ParserListener parserListener, ParseState parseState) {
        ThemeNode parent = parseState.currentModel;
        if (parserListener != null) {
            // The listener is told before the cursor moves, while the closing node is still
            // current.
            parserListener.onModelRemoved(parent);
        }
        parseState.currentModel = parseState.previousModel;
        // The previous pointer is rebuilt from the restored node's parent, so after a grandchild
        // closes, the child is current with the grandparent behind it.
        parseState.previousModel = parseState.currentModel.getParent();
    }

    private ThemeNode finishDocument(ParseState parseState, ParserListener parserListener) {
        // Expects every model tag to have closed so that the document node is current again, and
        // takes its first child as the root. Clearing that child's parent leaves a tree with no
        // link back to the document node.
        ThemeNode realRoot = (ThemeNode) parseState.currentModel.getChildren().get(0);
        realRoot.setParent(null);
        if (parserListener != null) {
            parserListener.onEnd();
        }
        return realRoot;
    }

    private void registerFunction(XmlPullParser xmlParser, ParseState parseState, List<Command> list) {
        if (ScriptTags.TAG_FUNCTION.equals(xmlParser.getName())) {
            // A copy is registered because the shared list is cleared when the next Function
            // starts.
            List<Command> commands = new ArrayList();
            commands.addAll(list);
            if (debugEnabled) {
                Log.d(TAG, "engine register (name:" + parseState.modelName + " ,action:" + parseState.functionAction + " ,command count:" + commands.size() + ")");
            }
            this.scriptEngine.defineFunction(parseState.modelName, parseState.functionAction, parseState.functionArgs, commands);
        }
    }

    public ThemeNode loadModel(String prefix, ParserListener listener) {
        // The file path is the prefix joined with the provider's suffix, and the same prefix is
        // passed to the decoder.
        File file = new File(prefix + modelProvider.getPathSuffix());
        InputStream inputStream = null;
        if (file.exists()) {
            try {
                inputStream = new FileInputStream(file);
                inputStream = ScriptStreamDecoder.decode(inputStream, prefix);
                ThemeNode node = parseDocument(inputStream, listener);
                return node;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes whichever stream inputStream last referred to, which is the decoded one
                // once decoding has succeeded.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Callbacks arrive as onStart, then onModelAdded and onModelRemoved as model tags open and
     * close, then onEnd. Each call is skipped when the listener is null.
     */
    public interface ParserListener {
        void onStart();

        void onModelAdded(ThemeNode model);

        void onEnd();

        void onModelRemoved(ThemeNode model);
    }
}
