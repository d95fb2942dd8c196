/*
 * Evaluates arithmetic expressions using + - * /, parentheses and named or bracketed operands,
 * returning a float. eval splits the text into tokens and reorders them into postfix order. It
 * keeps that list in a cache shared by all instances, then cal walks the list with a stack. Each
 * operand is looked up through CallParamenters first and parsed as a number otherwise. A token in
 * square brackets is first resolved by the SpecialCommandExec passed to eval.
 */
package theme_engine.script.CommandParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class RpnExpExec {
    /**
     * Binary operators and parentheses; any token not in this list counts as an operand in split,
     * prefixToSuffix and cal.
     */
    private static final ArrayList<String> mSymbol;
    /**
     * Only the closing bracket, at odd index 1, ends a token in split; the opening bracket is
     * gathered like an ordinary character.
     */
    private static final ArrayList<String> mSpecialSymbol;
    private CallParamenters mCallParamenters;
    private SpecialCommandExec mSpecialCommand;
    /**
     * Maps raw expression text to its postfix tokens; it is static, so one entry serves every
     * instance, while operand values are still resolved on each call.
     */
    private static Map<String, ArrayList<String>> EXP_SPLIT_CACHE;

    static {
        mSymbol = new ArrayList<String>(Arrays.asList("+", "-", "*", "/", "(", ")"));
        mSpecialSymbol = new ArrayList<String>(Arrays.asList("[", "]"));
        EXP_SPLIT_CACHE = new HashMap<String, ArrayList<String>>();
    }

    public RpnExpExec(CallParamenters call) {
        mCallParamenters = call;
    }

    /**
     * Leaves mCallParamenters null, but cal asks it about every operand, so evaluation needs the
     * other constructor.
     */
    public RpnExpExec() {
    }

    /**
     * 遍历数组 遇到运算符，弹出两个栈中元素参与运算，并将结果入栈 遇到运算数字，将该数字入栈。
     */
    private float cal(ArrayList<String> exp) {
        // The stack holds numbers as text; each operand is resolved to its numeric text before it
        // is pushed.
        Optimal.Stack<String> stack = new Optimal.Stack<String>();
        final int length = exp.size();
        float value1, value2;
        for (int i = 0; i < length; i++) {
            String factor = exp.get(i);
            String rs = "";
            if (!mSymbol.contains(factor)) {
                factor = handlSpecialSymbol(factor);
                double v = 0.0d;
                // A parameter name wins over numeric parsing; a token that is neither makes
                // Double.valueOf throw NumberFormatException.
                ParameterObject po = mCallParamenters.getParaments(factor);

                if (po != null) {
                    v = po.mFValue;
                } else {
                    v = Double.valueOf(factor);
                }
                rs = String.valueOf(v);
            } else {
                // The first pop is the right-hand operand: for postfix a b -, value1 is b and
                // value2 is a, giving a - b.
                String the_first_valueParam = stack.pop();
                String the_second_valueParam = stack.pop();

                // Popped entries are already numeric text and cannot start with '[', so this
                // passes them through unchanged.
                the_first_valueParam = handlSpecialSymbol(the_first_valueParam);
                the_second_valueParam = handlSpecialSymbol(the_second_valueParam);

                ParameterObject the_first_value = mCallParamenters.getParaments(the_first_valueParam);
                ParameterObject the_second_value = mCallParamenters.getParaments(the_second_valueParam);

                if (the_first_value != null)
                    value1 = the_first_value.mFValue;
                else
                    value1 = Float.valueOf(the_first_valueParam);

                if (the_second_value != null)
                    value2 = the_second_value.mFValue;
                else
                    value2 = Float.valueOf(the_second_valueParam);
                double result = 0.0;
                if (factor.equals("+"))
                    result = value2 + value1;
                else if (factor.equals("-"))
                    result = value2 - value1;
                else if (factor.equals("*"))
                    result = value2 * value1;
                else if (factor.equals("/"))
                    result = value2 / value1;
                rs = String.valueOf(result);
            }
            stack.push(rs);
        }

        // For a well-formed expression exactly one value remains, and it is the result.
        String t = stack.pop();
        float tt = Float.valueOf(t);
        return tt;
    }

    /**
     * Only a token whose first character is '[' is handed, brackets included, to the special
     * command; its float result comes back as text such as "2.5".
     */
    private String handlSpecialSymbol(String factor) {
        String result;
        if (factor.charAt(0) != '[')
            return factor;
        result = "";
        result = result + mSpecialCommand.handlSpecialCommand(factor);
        return result;
    }

    /**
     * Converts the token list from infix to postfix order. '(' is pushed; ')' pops operators to
     * the output up to the matching '(', which is dropped. Any other operator first pops each
     * stacked operator that priority says binds at least as tightly. Example: a - b * c gives a b
     * c * -, while a - b + c gives a b - c +.
     */
    private static ArrayList<String> prefixToSuffix(ArrayList<String> exp) {
        Optimal.Stack<String> stack = new Optimal.Stack<String>();
        String c;
        ArrayList<String> suffexList = new ArrayList<String>();
        int size = exp.size();

        for (int i = 0; i < size; i++) {
            c = exp.get(i);
            if (mSymbol.contains(c)) {
                //开始
                if (c.equals("(") || stack.empty()) {
                    stack.push(c);
                    continue;
                }
                //结束
                if (c.equals(")")) {
                    while (!stack.peek().equals("(")) {
                        suffexList.add(stack.pop());
                    }
                    stack.pop();
                    continue;
                }
                //判断优先级
                while (priority(stack.peek(), c)) {
                    suffexList.add(stack.pop());
                    // Stops once the stack is empty, so the loop never peeks at an empty stack.
                    if (stack.empty())
                        break;
                }
                //压栈
                stack.push(c);
            } else {
                //加入数字
                suffexList.add(c);
            }
        }
        //翻译剩下的栈
        while (!stack.empty())
            suffexList.add(stack.pop());

        return suffexList;
    }

    /**
     * True when stacked operator a must be output before b is pushed. Any of + - * / yields to a
     * following + or -, and only * or / yields to a following * or /. '(' never yields, which
     * keeps operators of equal level in left-to-right order.
     */
    private static boolean priority(String a, String b) {
        if (((a.equals("*") || a.equals("/")) && (!b.equals("*") && !b.equals("/"))) ||
                ((a.equals("+") || a.equals("-")) && (!b.equals("*") && !b.equals("/")))) {
            return true;
        }

        if (a.equals("*") || a.equals("/")) {
            if (b.equals("*"))
                return true;
            if (b.equals("/"))
                return true;
        }

        if (a.equals("+") || a.equals("-")) {
            if (b.equals("+"))
                return true;
            if (b.equals("-"))
                return true;
        }

        return false;
    }


    /**
     * 从左向右取出一个数字，加入到数字表中，
     * 再表达式第一个字符是负号时，在其前加 0。
     */
    private static ArrayList<String> split(String exp) {
        // A leading minus becomes 0 minus the rest, so "-3+x" splits into 0, -, 3, +, x.
        if (exp.charAt(0) == '-')
            exp = "0" + exp;
        char[] exps = exp.toCharArray();
        String[] _exps = new String[exps.length];
        for (int i = 0; i < exps.length; ++i) {
            _exps[i] = String.valueOf(exps[i]);
        }

        // atom gathers the characters of the current operand. An operator flushes it and becomes
        // its own token, and ']' closes it into one token, so "a*[w]" gives a, *, [w].
        ArrayList<String> expList = new ArrayList<String>();
        String atom = "";

        for (int i = 0; i < _exps.length; i++) {
            String c = _exps[i];
            String rs = "";
            boolean existed = false;
            if (mSymbol.contains(c)) {
                if (atom != "")
                    expList.add(atom);
                rs = c;
                existed = true;
            } else if (mSpecialSymbol.contains(c) && mSpecialSymbol.indexOf(c) % 2 == 1) {
                rs = atom;
                rs += c;
                rs = "" + rs;
                existed = true;
            } else {
                atom += c;
                // The final character flushes the pending operand, because no later operator will
                // do it.
                if (i == _exps.length - 1) {
                    rs = atom;
                    existed = true;
                }
            }
            if (existed) {
                expList.add(rs);
                atom = "";
            }
        }
        return expList;
    }

    public float eval(String exp, SpecialCommandExec specialCommand) {
        // Stored for handlSpecialSymbol, so it applies to the bracketed tokens of this call.
        mSpecialCommand = specialCommand;
        // A cache hit skips tokenising and conversion; cal only reads the cached list.
        ArrayList<String> exps = EXP_SPLIT_CACHE.get(exp);
        if (exps == null) {
            exps = split(exp);
            exps = prefixToSuffix(exps);
            EXP_SPLIT_CACHE.put(exp, exps);
        }
        return cal(exps);
    }

    /**
     * Resolves an operand name; null means cal parses the token as a number instead.
     */
    public static interface CallParamenters {
        public ParameterObject getParaments(String name);
    }

    /**
     * Receives a whole bracketed token such as "[w]" and returns its value.
     */
    public static interface SpecialCommandExec {
        public float handlSpecialCommand(String command);
    }
}
