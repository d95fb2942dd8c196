/*
 * Base for commands holding a comparison; fillJudge splits text such as "a>=b" into its left side,
 * operator and right side.
 */
package theme_engine.script.CommandParser;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public abstract class judgeCommand extends Command {
    public String mJudge;
    public String mValue1;
    public String mOpt;
    public String mValue2;
    /**
     * Holds Character values, so contains must be given a char, as fillJudge does.
     */
    public static final Set SYMBOL = new HashSet(); //判断符号

    static {
        SYMBOL.add('>');
        SYMBOL.add('<');
        SYMBOL.add('=');
        SYMBOL.add('!');
    }

    protected judgeCommand(int type) {
        super(type);
    }

    /**
     * Characters from SYMBOL are gathered into opt, and the characters before the first of them
     * form mValue1. From the first other character after them, the rest of the text becomes
     * mValue2, so "x!=5" gives x, !=, 5. Empty text leaves jc untouched, and text with no symbol
     * sets only mJudge.
     */
    protected static void fillJudge(judgeCommand jc, String judge) {
        if (TextUtils.isEmpty(judge))
            return;
        StringBuffer value1 = new StringBuffer();
        StringBuffer value2 = new StringBuffer();
        StringBuffer opt = new StringBuffer();
        char judge_[] = judge.toCharArray();
        boolean pass_ = false;
        for (int i = 0; i < judge_.length; i++) {
            final char the_char = judge_[i];
            if (SYMBOL.contains(the_char)) {
                pass_ = true;
                opt.append(judge_[i]);
            } else {
                if (pass_) {
                    value2.append(judge.substring(i));
                    break;
                }
                value1.append(the_char);
            }
        }
        jc.mJudge = judge;
        if (pass_) {
            jc.mOpt = opt.toString();
            jc.mValue1 = value1.toString();
            jc.mValue2 = value2.toString();
        }
    }
}
