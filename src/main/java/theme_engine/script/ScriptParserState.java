/*
 * Collects parser state in one lazily created shared instance: info and error messages, an error
 * flag, the current line number with a flag for whether one is set, and a stack of bracket modes.
 * compile joins all error messages and then all info messages, one per line, logs them, and wraps
 * them with the node in a new ScriptRunner and ScriptContext. This works once, after which
 * compiled stays true and later calls return null. The message constants supply text pieces for
 * reports built by the detail methods.
 */
package theme_engine.script;

import android.util.Log;

import com.elbelix.camera.EffectContext;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ScriptContext;
import com.allarel.widget.ScriptRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import theme_engine.model.ThemeNode;

public class ScriptParserState {
    /**
     * Created on the first getInstance call and then returned to every caller.
     */
    private static ScriptParserState INSTANCE;

    private boolean errorFlag = false;
    private boolean ready = true;
    private boolean compiled = false;
    private boolean hasLine = false;
    private int lineNumber = 0;

    private ScriptContext scriptContext = null;

    private ArrayList<String> infoMessages = new ArrayList<String>();
    private ArrayList<String> errorMessages = new ArrayList<String>();

    /**
     * Raw stack holding boxed ints from pushBracket; peekBracket reads the top back as an int.
     */
    private Stack bracketStack = new Stack();

    public static ScriptParserState getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new ScriptParserState();
        }

        return INSTANCE;
    }

    public boolean isReady() {
        return ready;
    }

    public void markError() {
        errorFlag = true;
    }

    public boolean isCompiled() {
        return compiled;
    }

    public void setReady() {
        ready = true;
    }

    public ScriptRunner compile(ThemeNode node, EffectContext msgContext) {

        // Messages are not cleared after joining; errors come first, so one error "E" and one info
        // "I" give "E\nI\n".
        if (!compiled && null != msgContext && null != msgContext) {
            String messages = "";
            Iterator error = errorMessages.iterator();
            while (error.hasNext()) {
                String string = (String) error.next();
                messages += string;
                messages += "\n";
            }

            Iterator info = infoMessages.iterator();
            while (info.hasNext()) {
                String string = (String) info.next();
                messages += string;
                messages += "\n";
            }

            Log.d("test:", messages);
            ScriptRunner scriptRunner = new ScriptRunner(msgContext);
            scriptRunner.setNode(node);

            scriptContext = new ScriptContext(msgContext, messages);
            scriptRunner.setContext(scriptContext);
            // Setting compiled makes every later call return null, so one runner is built per
            // instance.
            this.compiled = true;

            return scriptRunner;
        } else {
            return null;
        }
    }

    public void setLineNumber(final int number){
        lineNumber = number;
        // The line counts as present until clearLineFlag is called.
        hasLine = true;
    }

    public void addInfo(final String info) {
        infoMessages.add(info);
    }

    public void addInfoDetail(final String title, final String name, final int lineNumber, final String sID, final String mInfo) {
        String infoString = title;
        infoString += name;
        infoString += " at " + WORD_LINE + lineNumber + ": " + "\"" + sID + "\"" + "\n" ;
        infoString += mInfo;

        infoMessages.add(infoString);
    }

    public void clearLineFlag() {
        hasLine = false;
    }

    public boolean hasLine(){
        return hasLine;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int peekBracket(){
        // peek throws EmptyStackException on an empty stack, so hasBrackets must be checked first;
        // a non-Integer top gives -1.
        Object tag= bracketStack.peek();
        if (tag instanceof Integer){
            return (Integer)tag;
        }else {
            return -1;
        }
    }

    public ScriptContext getScriptContext() {
        return scriptContext;
    }

    public void pushBracket(final int mode) {
        bracketStack.push(mode);
    }

    public void addError(final String error){
        errorMessages.add(error);
    }

    public void addErrorDetail(final String title, final String name, final int lineNumber, final String sID, final String mInfo) {
        // Same layout as addInfoDetail, but stored with the error messages; it does not set the
        // error flag, which only markError does.
        String errorString = title;
        errorString += name;
        errorString += " at " + WORD_LINE + lineNumber + ": " + "\"" + sID + "\"" + "\n" ;
        errorString += mInfo;

        errorMessages.add(errorString);
    }

    public boolean hasError(){
        return errorFlag;
    }

    public boolean hasBrackets() {
        return !bracketStack.empty();
    }

    public void popBracket(){
        // pop also throws EmptyStackException when the stack is empty.
        bracketStack.pop();
    }

    final static public String MSG_UNDECLARED = "is undeclared.";
    final static public String MSG_SYNTAX_ERROR = "syntax error";
    final static public String MSG_SYNTAX_WARNING = "syntax warning";
    /**
     * Inserted by the detail methods directly before the line number.
     */
    final static public String WORD_LINE = "line";
    final static public String TAG_FIRST_SCRIPT = "Alder Script";
    final static public String TAG_SECOND_SCRIPT = "Rowan Script";
    final static public String MSG_NO_MATCHED_BRACKET = "no matched bracket for the bracket at this line.";
    final static public String MSG_STATEMENT_END = "should be ended with \";\", \"{\" or \"}\".";
    final static public String MSG_UNRECOGNIZED_EQUATION = "unrecognized equation.";
    final static public String MSG_JUDGEMENT_WRAP = "judgement declared at this line should be wrapped with \"{\" and \"}\".";
    final static public String MSG_FUNCTION_WRAP = "function declared at this line should be wrapped with \"{\" and \"}\".";
    final static public String MSG_PREVIOUS_FUNCTION_WRAP = "function declared before this function should be wrapped with \"{\" and \"}\".";
    final static public String MSG_UNRECOGNIZED_STATEMENT = "unrecognized statement.";
    public static final String MSG_INCORRECT_JUDGEMENT = "is incorrect judgement.";

}
