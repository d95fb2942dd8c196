/*
 * Converts a script one line at a time into XML element strings, with convertLine as the only
 * public entry point and every other method a helper it calls. A line is either dropped, routed
 * through the assignment path (when it contains a single "=") or matched against if/else,
 * function, return, call and variable statement forms, and the result is returned as text or null
 * on error. State lives across calls: the ScriptParserState singleton tracks open if brackets, the
 * currently open function and errors, and the static declaredObjects set remembers names assigned
 * from "new". Lines must therefore be fed in source order, because an opening line changes how
 * later closing braces and "var" declarations are read.
 */
package theme_engine.script.binscript;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import theme_engine.script.ScriptParserState;

/**
 * All members are static, so the lazily compiled patterns and declaredObjects are shared by every
 * caller of convertLine.
 */
public class BinScriptConverter {
    private static Pattern callPattern;
    private static final String callPatternUnused = "[a-z|0-9|A-Z|_]+[(]";
    private static Pattern argCallPattern;
    private static Pattern noArgCallPattern;
    private static final String callRegexUnused = "[a-z|0-9|A-Z|_]+[(]";
    private static final String argsRegexUnused = "[(]+.+[)]";
    private static Pattern modelNamePattern;
    private static final String noArgCallRegex = "^[a-z|0-9|A-Z|_]+[\\.]+[a-z|0-9|A-Z|_]+[(]+[)]";
    private static final String argCallRegex = "^[a-z|0-9|A-Z|_]+[\\.]+[a-z|0-9|A-Z|_]+[(]+.+[)]";
    private static final String modelPrefixRegex = "^[a-z|0-9|A-Z|_]+[\\.]";
    private static Pattern methodNamePattern;

    private static final String operatorRegex = "[a-z|0-9|A-Z]+[(\\s)*]+[\\+|\\-|\\*|\\/]+[(\\s)*]+[a-z|0-9|A-Z]";
    private static Pattern operatorPattern;

    private static Pattern argsPattern;

    /**
     * Names on the left of "x = new ...;" assignments; a later call on one of these names is
     * emitted with modelRef instead of model.
     */
    private static Set<String> declaredObjects = new HashSet<>();
    private static Set<String> seenNames = new HashSet<>();

    /**
     * The "target" variants below are used when a call result is assigned, and the "modelRef"
     * variants when the model name is in declaredObjects.
     */
    private static final String commandFormat              = "<Command target=\"%s\" value=\"%s\" />";
    private static final String functionOpenFormat         = "<Function action=\"%s\" args=\"%s\">";
    private static final String functionCloseTag           = "</Function>";
    private static final String returnFormat               = "<Return target=\"%s\"/>";
    private static final String modelMethodFormat          = "<ExperimentCallMethod model=\"%s\" method=\"%s\"/>";
    private static final String callModelMethodArgsFormat  = "<ExperimentCallMethod model=\"%s\" method=\"%s\" args=\"%s\"/>";
    private static final String callModelRefMethodFormat   = "<ExperimentCallMethod modelRef=\"%s\" method=\"%s\"/>";
    private static final String callModelRefMethodArgsFormat = "<ExperimentCallMethod modelRef=\"%s\" method=\"%s\" args=\"%s\"/>";
    private static final String callTargetModelFormat      = "<ExperimentCallMethod target=\"%s\" model=\"%s\" method=\"%s\"/>";
    private static final String callTargetModelRefMethodFormat = "<ExperimentCallMethod target=\"%s\" modelRef=\"%s\" method=\"%s\"/>";
    private static final String callTargetModelMethodArgsFormat = "<ExperimentCallMethod target=\"%s\" model=\"%s\" method=\"%s\" args=\"%s\"/>";
    private static final String callTargetModelRefMethodArgsFormat = "<ExperimentCallMethod target=\"%s\" modelRef=\"%s\" method=\"%s\" args=\"%s\"/>";
    private static final String callFuncFormat             = "<CallFunc target=\"%s\" method=\"%s\" args=\"%s\"/>";
    private static final String ifFormat                   = "<IF judge=\"%s\" />";
    private static final String elseIfFormat               = "<ELSEIF judge=\"%s\" />";
    private static final String elseTag                    = "<ELSE/>";
    private static final String endIfTag                   = "<ENDIF/>";
    private static final String globalVarFormat            = "<GlobalVar name=\"%s\" type=\"%s\" value=\"%s\"/>";
    private static final String experimentVarFormat        = "<ExperimentVar name=\"%s\" type=\"%s\" value=\"%s\"/>";

    /**
     * Finds any run of word characters directly followed by "(" anywhere in the line, so both
     * "foo(a)" and "obj.foo(a)" count.
     */
    private static boolean containsCall(String line) {
        if (callPattern == null) {
            callPattern = Pattern.compile(callPatternUnused);
        }

        Matcher matcher = callPattern.matcher(line);

        return matcher.find();
    }

    private static boolean isNewExpression(String line) {
        return line.startsWith("new ");
    }

    /**
     * Requires the whole line to be "model.method(...)": argCallRegex needs at least one character
     * between the parentheses and noArgCallRegex covers the empty "()" form.
     */
    private static boolean isQualifiedCall(String line) {
        if (argCallPattern == null) {
            argCallPattern = Pattern.compile(argCallRegex);
            noArgCallPattern = Pattern.compile(noArgCallRegex);
        }

        Matcher argCallMatcher = argCallPattern.matcher(line);
        Matcher noArgCallMatcher = noArgCallPattern.matcher(line);

        return argCallMatcher.matches() || noArgCallMatcher.matches();
    }

    /**
     * True for an exp(...) wrapper, or for two operands around + - * / with a space or parenthesis
     * on each side: "a + b" matches, "a+b" does not; "new " values are excluded first.
     */
    private static boolean isExpression(String line) {
        if (line.startsWith("new ")) {
            return false;
        }

        if (isExpWrapper(line)) {
            return true;
        } else {
            if (operatorPattern == null) {
                operatorPattern = Pattern.compile(operatorRegex);
            }

            Matcher matcher = operatorPattern.matcher(line);

            return matcher.find();
        }
    }

    /**
     * For "function foo(a, b)" takes the text after "function" up to the first "(" and trims it,
     * giving "foo".
     */
    private static String getFunctionName(String declaration) {
        String preHandled = declaration.substring("function".length());

        preHandled = preHandled.substring(0, preHandled.indexOf("("));

        return preHandled.trim();
    }

    /**
     * convert each line to XML
     * @param line
     * @param lineNumber
     * @return null for error
     */
    public static String convertLine(String line, int lineNumber) {
        // === clear the comment ===
        if (isComment(line)) {
            return "";
        }

        if (line.equals("")) {
            return "";
        }

        // === check flag ===
        boolean legalFlagDetected = false;
        boolean semicolonFlag = false;
        boolean lFlag = false;
        boolean rFlag = false;

        // Only the last character decides, and at most one of the three flags is set;
        // stripTerminator later removes that same character.
        if (line.endsWith(";")) {
            legalFlagDetected = true;
            semicolonFlag = true;
        } else if (line.endsWith("{")) {
            legalFlagDetected = true;
            lFlag = true;
        } else if (line.endsWith("}")) {
            legalFlagDetected = true;
            rFlag = true;
        }

        if (legalFlagDetected) {
        } else {
            // Every error path records a detail, marks the parser state and returns null, which is
            // how callers detect a failed line.
            ScriptParserState.getInstance().addErrorDetail("Bin Script", "syntax error", lineNumber, line,
                    "should be ended with \";\", \"{\" or \"}\".");
            ScriptParserState.getInstance().markError();

            return null;
        }

        String legal = "";

        // Lines with a comparison operator skip the assignment path, so "if (a == b) {" reaches
        // the if handling below; any other line containing "=" is split as an assignment.
        if (!(line.contains("!=") || line.contains("==") || line.contains("<=") || line.contains(">="))) {
            String[] eq = line.split("=");

            // A line with no "=" gives one part and falls through to statement handling; more than
            // one "=" is an error.
            if (eq.length == 2) {
                legal = eq[0].trim();
                String value = eq[1].trim();

                value = stripTerminator(value, semicolonFlag, lFlag, rFlag);

                // Example: "var x = a + b;" gives target "x" and value "a+b", since all whitespace
                // is removed from the value; an exp wrapper has every "exp", "(" and ")" removed
                // first.
                if (isExpression(value)) {
                    // if expression
                    if (isExpWrapper(value)) {
                        value = value.replace("exp", "").replace("(", "").replace(")", "");
                    }

                    return String.format(commandFormat, legal.replace("var ", "").trim(), value.replaceAll("\\s*", ""));
                } else if (isNewExpression(value)) {
                    // "x = new Foo(1);" is rewritten as "ObjectFactory.Foo(1)" and parsed as a
                    // qualified call, giving target "x", model "ObjectFactory", method "Foo", args
                    // "1".
                    String newObj = value.replace("new", "").trim();
                    String tmp = "ObjectFactory." + newObj;

                    // Registering the name here makes later "x.method(...)" lines use
                    // modelRef="x".
                    declaredObjects.add(legal.replace("var ", ""));

                    CallInfo callInfo = parseCall(tmp, lineNumber);

                    if (callInfo.args != null) {
                        return callInfo.prelude + "\n" +
                            String.format(callTargetModelMethodArgsFormat, legal.replace("var ", "").trim(), callInfo.model, callInfo.method, callInfo.args);
                    } else {
                        return callInfo.prelude + "\n" + String.format(callTargetModelFormat, legal.replace("var ", "").trim(), callInfo.model, callInfo.method);
                    }
                } else if (isQualifiedCall(value)) {
                    // Calls on a name from declaredObjects use modelRef, others use model; args
                    // stays null when the parentheses are empty, which selects the formats without
                    // args.
                    CallInfo callInfo = parseCall(value, lineNumber);

                    String modelName = callInfo.model;

                    if (declaredObjects.contains(callInfo.model)) {
                         if (callInfo.args == null) {
                            return callInfo.prelude + "\n" + String.format(callTargetModelRefMethodFormat, legal.replace("var ", "").trim(), modelName, callInfo.method);
                         } else {
                            return callInfo.prelude + "\n" + String.format(callTargetModelRefMethodArgsFormat, legal.replace("var ", "").trim(), modelName, callInfo.method, callInfo.args);
                         }
                     } else {
                         if (callInfo.args == null) {
                            return callInfo.prelude + "\n" + String.format(callTargetModelFormat, legal.replace("var ", "").trim(), modelName, callInfo.method);
                         } else {
                            return callInfo.prelude + "\n" +
                                String.format(callTargetModelMethodArgsFormat, legal.replace("var ", "").trim(), modelName, callInfo.method, callInfo.args);
                         }
                     }
                } else if (containsCall(value)) {
                    CallInfo callInfo = parseCall(value, lineNumber);

                    // a call with a model prefix falls through to the statement handling below
                    if (callInfo.model == null) {
                        return callInfo.prelude + "\n" + String.format(callFuncFormat, legal.replace("var ", "").trim(), callInfo.method, callInfo.args);
                    }
                } else if (isGlobalVarDecl(legal)) {
                    // Reached for "gvar" names and for "var" names outside a function; the type
                    // comes from TypeResolver and the value is written unchanged.
                    return String.format(globalVarFormat, legal.replace("gvar ", "").replaceAll("var ", "").trim(), TypeResolver.resolveType(value), value);
                } else if (isVarDecl(legal)) {
                    return String.format(experimentVarFormat, legal.replace("var ", "").trim(), TypeResolver.resolveType(value), value);
                } else {
                    // A plain reassignment such as "a = 5;" becomes a Command with target "a" and
                    // value "5".
                    return String.format(commandFormat, legal.trim(), value.trim());
                }
            } else if (eq.length > 2) {
                ScriptParserState.getInstance().addErrorDetail("Bin Script", "syntax error", lineNumber, line,
                        "unrecognized equation.");
                ScriptParserState.getInstance().markError();

                return null;
            }
        }

        // The untrimmed original is kept so error details show the line as written.
        String rawLine = line;

        line = line.trim();

        line = stripTerminator(line, semicolonFlag, lFlag, rFlag);

        // === if block ===
        if (isIf(line)) {
            // An "if" ending with "}" is neither opened nor reported; it returns an empty string
            // without pushing a bracket.
            if (isBlockStart(line, semicolonFlag, lFlag)) {
                ScriptParserState.getInstance().pushBracket(lineNumber);

                // For "if (a > 1) {" getArgs yields "a > 1" and escapeComparisons turns it into
                // "a&gt;1".
                String judge = escapeComparisons(getArgs(line), lineNumber, rawLine);

                return String.format(ifFormat, judge);
            }

            return "";
        }

        // Checked before isElse because "else if" also starts with "else"; neither branch pushes
        // or pops, so only the if's push is balanced by the ENDIF pop.
        if (isElseIf(line)) {
            String judge = escapeComparisons(getArgs(line), lineNumber, rawLine);

            return String.format(elseIfFormat, judge);
        }

        if (isElse(line)) {
            return elseTag;
        }

        // Checked before the function end, so a lone "}" closes an if whenever an if bracket is
        // open and closes the function otherwise.
        if (isEndOfIf(line, rFlag)) {
            ScriptParserState.getInstance().popBracket();

            return endIfTag;
        }
        // === end if block ===

        // === if function block ===
        if (isFunctionDecl(line)) {
            if (isBlockStart(line, semicolonFlag, lFlag)) {
                // hasLine means a function is already open, so a second declaration before its
                // closing brace is rejected.
                if (!ScriptParserState.getInstance().hasLine()) {
                    String functionName;
                    String args;

                    // Marks the function as open; isEndOfFunction and isGlobalVarDecl depend on
                    // this until clearLineFlag runs.
                    ScriptParserState.getInstance().setLineNumber(lineNumber);

                    // parseCall throws a RuntimeException if the declaration has no "name(" part;
                    // for "function foo(a, b)" args is "a, b".
                    CallInfo callInfo = parseCall(line, lineNumber);

                    if (callInfo != null && callInfo.args != null) {
                        args = callInfo.args;
                    } else {
                        args = "";
                    }

                    functionName = getFunctionName(line);

                    return callInfo.prelude + "\n" + String.format(functionOpenFormat, functionName, args);
                }

                ScriptParserState.getInstance().addErrorDetail("Bin Script", "syntax error", lineNumber, line,
                        "function declared before this function should be wrapped with \"{\" and \"}\".");
                ScriptParserState.getInstance().markError();

                return null;
            }

            ScriptParserState.getInstance().addErrorDetail("Bin Script", "syntax error", lineNumber, line,
                    "function declared at this line should be wrapped with \"{\" and \"}\".");
            ScriptParserState.getInstance().markError();

            return null;
        }

        if (isEndOfFunction(line, rFlag)) {
            // Clearing the flag allows the next function declaration and makes later "var" lines
            // global again.
            ScriptParserState.getInstance().clearLineFlag();

            return functionCloseTag;
        }
        // === end if function block ===

        if (line.equals("return") || line.startsWith("return ")) {
            // "return x" gives target "x"; a bare "return" gives an empty target.
            return String.format(returnFormat, line.replaceAll("return", "").trim());
        } else {
            if (isQualifiedCall(line)) {
                CallInfo callInfo = parseCall(line, lineNumber);

                String modelName = callInfo.model;

                if (declaredObjects.contains(callInfo.model)) {
                    if (callInfo.args == null) {
                        return callInfo.prelude + "\n" + String.format(callModelRefMethodFormat, modelName, callInfo.method);
                    } else {
                        return callInfo.prelude + "\n" + String.format(callModelRefMethodArgsFormat, modelName, callInfo.method, callInfo.args != null ? callInfo.args : "");
                    }
                } else {
                    if (callInfo.args == null) {
                        return callInfo.prelude + "\n" + String.format(modelMethodFormat, modelName, callInfo.method);
                    } else {
                        return callInfo.prelude + "\n" + String.format(callModelMethodArgsFormat, modelName, callInfo.method, callInfo.args);
                    }
                }
            } else {
                // An unqualified call becomes CallFunc with an empty target; a call that has a
                // model prefix but failed the qualified check yields an empty string and records
                // no error.
                if (containsCall(line)) {
                    CallInfo callInfo = parseCall(line, lineNumber);

                    if (callInfo.model == null) {
                        return callInfo.prelude + "\n" + String.format(callFuncFormat, "", callInfo.method, callInfo.args != null ? callInfo.args : "");
                    } else {
                        return "";
                    }
                } else if (isGlobalVarDecl(line)) {
                    // Declarations without a value get empty type and value attributes, e.g. "gvar
                    // x;" gives name "x".
                    line = line.replace("gvar", "").trim();

                    return String.format(globalVarFormat, line, "", "");
                } else if (isVarDecl(line)) {
                    line = line.replace("var", "").trim();

                    return String.format(experimentVarFormat, line, "", "");
                } else if (line.equals("")) {
                    return "";
                }
            }
        }

        // Anything that matched no form ends here, including lines that split into one part on "="
        // but fit no statement form.
        ScriptParserState.getInstance().addErrorDetail("Bin Script", "syntax error", lineNumber, rawLine,
                "unrecognized statement.");
        ScriptParserState.getInstance().markError();

        return null;
    }

    /**
     * Escapes "<" and ">" for the XML attribute. "<=" and ">=" are replaced first. Spaces are
     * removed only when one of the listed operators is present: "a <= b" becomes "a&lt;=b".
     */
    private static String escapeComparisons(String value, int lineNumber, String line) {
        if (value.contains("<") || value.contains(">") || value.contains("==")
                || value.contains("&&") || value.contains("||")) {
            value = value.replaceAll("<=", "&lt;=").replaceAll(">=", "&gt;=").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll(" ", "");
        }

        return value;
    }

    /**
     * Removes every occurrence of the flagged character, not only the last one: "foo();" becomes
     * "foo()".
     */
    private static String stripTerminator(String line, boolean semicolonFlag, boolean lFlag, boolean rFlag) {
        if (semicolonFlag) {
            line = line.replaceAll(";", "").trim();
        } else if (lFlag) {
            line = line.replaceAll("\\{", "").trim();
        } else if (rFlag) {
            line = line.replaceAll("\\}", "").trim();
        }

        return line;
    }

    private static CallInfo extractArgTemps(CallInfo callInfo, int lineNumber) {
        // Callers always join prelude and element with "\n", so an empty prelude yields output
        // starting with a newline.
        if (callInfo.args == null) {
            callInfo.prelude = "";

            return callInfo;
        }

        // Arguments are split on every comma, and each piece keeps its surrounding spaces when
        // rejoined.
        String[] args = callInfo.args.split(",");
        String argXMLs = "";

        // The method name, line number and argument index keep temporaries from different calls
        // and positions distinct.
        String tempPrefix = "tempMethodVar_" + callInfo.method + "_" + lineNumber + "_";
        String preludeXMLs = "";

        for (int i = 0; i < args.length; i++) {
            if (isExpression(args[i])) {
                if (isExpWrapper(args[i])) {
                    args[i] = args[i].replace("exp", "").replace("(", "").replace(")", "");
                }

                String tempName = tempPrefix + i;

                if (i != 0) {
                    preludeXMLs += "\n";
                }

                preludeXMLs += String.format(commandFormat, tempName, args[i]);

                args[i] = tempName;
            }

            if (i != 0) {
                argXMLs += ",";
            }

            argXMLs += args[i];
        }

        argXMLs.replace(",", "");
        preludeXMLs.replace("\n", "");

        // The rewritten argument list replaces the original so the emitted element refers to the
        // temporaries defined in the prelude.
        callInfo.args = argXMLs;
        callInfo.prelude = preludeXMLs;

        return callInfo;
    }

    /**
     * Only while a function is open: a lone "}" (already stripped, so the line is empty) or a line
     * starting "endfunction" ends it.
     */
    private static boolean isEndOfFunction(String line, boolean rFlag) {
        if (ScriptParserState.getInstance().hasLine()) {
            if (line.length() == 0 && rFlag) {
                return true;
            } else if (line.startsWith("endfunction") || line.startsWith("}")) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when the line ended with ";" or "{"; only lines ending with "}" are rejected.
     */
    private static boolean isBlockStart(String line, boolean sColon, boolean lFlag) {
        if (sColon) {
            return true;
        } else {
            if (!sColon && lFlag) {
                return true;
            }
        }

        return false;
    }

    /**
     * Takes the first run of word characters followed by "(": "obj.run(1)" gives "run"; throws a
     * RuntimeException when there is none.
     */
    private static String getMethodName(String line) {
        if (methodNamePattern == null) {
            methodNamePattern = Pattern.compile(callPatternUnused);
        }

        Matcher matcher = methodNamePattern.matcher(line);

        if (matcher.find()){
        } else {
            throw new RuntimeException("getMtd fail cmd:" + line);
        }

        String methodName = matcher.group();
        if (methodName != null) {
            methodName = methodName.replace("(", "").replace(")", "");
        }

        return methodName;
    }

    private static boolean isFunctionDecl(String line) {
        return line.startsWith("function");
    }

    private static boolean isElse(String line) {
        return line.startsWith("else");
    }

    /**
     * A "var" declaration counts as global when no function is open, so placement decides between
     * GlobalVar and ExperimentVar.
     */
    private static boolean isGlobalVarDecl(String line) {
        if (line.startsWith("gvar")) {
            return true;
        } else if (isVarDecl(line) && !ScriptParserState.getInstance().hasLine()) {
            return true;
        }

        return false;
    }

    /**
     * Tested on the untrimmed line, so an indented "//" is not treated as a comment.
     */
    private static boolean isComment(String line) {
        return line.startsWith("//");
    }

    private static boolean isVarDecl(String line) {
        return line.startsWith("var");
    }

    /**
     * Returns the leading name before the first dot, "obj" for "obj.run(1)", or null when the line
     * does not start with "name.".
     */
    private static String getModelName(String line) {
        if (modelNamePattern == null) {
            modelNamePattern = Pattern.compile(modelPrefixRegex);
        }

        Matcher matcher = modelNamePattern.matcher(line);

        if (matcher.find()){
        } else {
            return null;
        }

        String modelName = matcher.group();

        modelName = modelName.replace(".", "");

        return modelName;
    }

    /**
     * Model, method and args are read independently from the same line, then expression arguments
     * are moved into temporaries before the result is returned.
     */
    private static CallInfo parseCall(String line, int lineNumber) {
        CallInfo callInfo = new CallInfo();

        callInfo.model = getModelName(line);
        callInfo.method = getMethodName(line);
        callInfo.args = getArgs(line);

        callInfo = extractArgTemps(callInfo, lineNumber);

        return callInfo;
    }

    /**
     * Requires an open if bracket; a lone "}" or a line starting "endif" then ends the block.
     */
    private static boolean isEndOfIf(String line, boolean isRBracket) {
        if (ScriptParserState.getInstance().hasBrackets()) {
            if (line.length() == 0 && isRBracket) {
                return true;
            } else if (line.startsWith("endif")) {
                return true;
            }
        }

        return false;
    }

    private static boolean isElseIf(String line) {
        return line.startsWith("else if");
    }

    /**
     * "exp(a+b)" qualifies; a value that does not end with ")" does not.
     */
    private static boolean isExpWrapper(String value) {
        return value.startsWith("exp(") && value.endsWith(")");
    }

    private static boolean isIf(String line) {
        return line.startsWith("if");
    }

    /**
     * Greedy match from the first "(" to the last ")", with at least one character between, so
     * "foo()" returns null; every parenthesis in the match is then removed, giving "1, 2" for
     * "run(1, 2)".
     */
    private static String getArgs(String line) {
        if (argsPattern == null) {
            argsPattern = Pattern.compile(argsRegexUnused);
        }

        Matcher matcher = argsPattern.matcher(line);

        if (matcher.find()) {
        } else {
            return null;
        }

        String argsStr = matcher.group();

        if (argsStr != null) {
            argsStr = argsStr.replace("(", "").replace(")", "");
        }

        return argsStr.trim();
    }

    /**
     * Result of parseCall: model is null without a "name." prefix, args is null for empty
     * parentheses, and prelude holds the temporary-variable Commands.
     */
    static class CallInfo {
        public String model;
        public String method;
        public String args;

        public String prelude;
    }
}
