/*
 * Runs one parsed command list as a script. call() walks the commands in order, and exec() carries
 * out each one only while the current if/elseif/else block is active, tracked through mState and a
 * stack of Tags. Variables are read from the global map first and then the local map. Method calls
 * go to the CommandRegistry, call-function commands go to the listener, and numeric arguments are
 * evaluated by RpnExpExec. Through a callback, that evaluator can run a method command by its
 * position and read back its float result. register() must run before call(), because only
 * register() sets the command list.
 */
package theme_engine.script.CommandParser;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import theme_engine.script.CommandRegistry;
import theme_engine.script.ScriptFunction;

public class CommandExec {
  /**
   * Evaluates expression strings to floats and resolves variable names through mCallParamenters.
   */
  private RpnExpExec mRpnExpExec;
  private List<Command> mCommands;
  private CommandRegistry mFunctionDispathch;
  private CallFunListener mCallFunListener;
  /**
   * Local variables; on reads, a global entry with the same name takes priority.
   */
  private Map<String, ParameterObject> mParames;
  private Map<String, ParameterObject> mGlobalParameters;
  /**
   * The stack grows by one per open if block. elseif and else replace its top, and endif pops it.
   */
  private Optimal.Stack<Tag> mStack = new Optimal.Stack<>();

  private enum EXEC_STATE {
    STATE_UNKOWN,
    STATE_EXEC,
    STATE_IGNORE
  }
  /**
   * Stays STATE_UNKOWN until call() starts. In any other state than STATE_EXEC, exec() skips the
   * command and only updates the block tracking.
   */
  private EXEC_STATE mState = EXEC_STATE.STATE_UNKOWN;

  private RpnExpExec.CallParamenters mCallParamenters;
  private RpnExpExec.SpecialCommandExec mSpecialCommand;

  public CommandExec(CommandRegistry functionDispathch,  CallFunListener listener) {
    mParames = new HashMap<>();
    mFunctionDispathch = functionDispathch;
    mCallFunListener = listener;
    mSpecialCommand = new RpnExpExec.SpecialCommandExec() {
      @Override
      public float handlSpecialCommand(String name) {
        // The name encodes a command position, which getCustomCommand decodes. That command runs
        // as a MethodCommand, and the float stored under its mName is returned to the expression.
        Command command = getCustomCommand(name);
        callMethod(command);
        if (command == null) return 0;
        return getFloatResult(command.mName);
      }
    };
    mCallParamenters = new RpnExpExec.CallParamenters() {
      @Override
      public ParameterObject getParaments(String name) {
        return getParames(name);
      }
    };
    mRpnExpExec = new RpnExpExec(mCallParamenters);
  }

  public CommandExec(CommandRegistry functionDispathch,  CallFunListener listener,  Map<String, ParameterObject> globalParames) {
    // The supplied map becomes the local variable map itself, so variables written by the script
    // land in the caller's map.
    mParames = globalParames;
    mRpnExpExec = new RpnExpExec();
    mFunctionDispathch = functionDispathch;
    mCallFunListener = listener;
    mSpecialCommand = new RpnExpExec.SpecialCommandExec() {
      @Override
      public float handlSpecialCommand(String name) {
        Command command = getCustomCommand(name);
        callMethod(command);
        return getFloatResult(command.mName);
      }
    };
  }

  public void register(String name, String funName, List<Command> commands) {
    // Only the command list is kept.
    mCommands = commands;
  }
  public void registerGlobalParameters(Map<String, ParameterObject> globalParames) {
    mGlobalParameters = globalParames;
  }

  public boolean containsVar(String name) {
    return mParames.containsKey(name);
  }

  public float getFloatResult(String name) {
    ParameterObject param = getParames(name);
    // A missing variable reads as 0.
    return param != null ? param.mFValue : 0;
  }

  public void set(String name, ParameterObject param) {
    putParames(name, param);
  }

  private ParameterObject callFunc(CallFunCommand command) {
    ParameterObject[] args = parserArgs(command);
    return mCallFunListener.onCallfun(command.mModelName, command.mFuncName, args);
  }

  /**
   * Builds one argument per entry in mArgs. Object arguments are looked up by name and may be
   * null. Boolean and string arguments use the variable of that name if one exists, otherwise the
   * literal text. Any other argument is evaluated as an expression. For example, type "boolean"
   * with argument "true" and no variable named "true" passes a boolean ParameterObject holding
   * true.
   */
  private void callMethod(Command command) {
    MethodCommand call = (MethodCommand)command;
    ParameterObject[] args = call.mArgs != null ? new ParameterObject[call.mArgs.length] : null;
    if (call.mArgs != null) {
      for (int index = 0; index < call.mArgs.length; index++) {
        if (call.argsIsObject(index)) {
          args[index] = getParames(call.mArgs[index]);
        } else if (call.argsIsBoolean(index)) {
          ParameterObject obj  = getParames(call.mArgs[index]);
          args[index] = obj == null ? new ParameterObject(Boolean.valueOf(call.mArgs[index]).booleanValue()) : obj;
        } else if (call.argsIsString(index)) {
          ParameterObject obj  = getParames(call.mArgs[index]);
          args[index] = obj == null ? new ParameterObject(call.mArgs[index]) : obj;
        } else {
          float result = mRpnExpExec.eval(call.mArgs[index], mSpecialCommand);
          args[index] = new ParameterObject(result);
        }
      }
    }


    ParameterObject result = mFunctionDispathch.execute(call.mModelName, call.mFuncName, args);
    // A null result leaves any earlier value under mName unchanged.
    if (result != null) {
      putParames(call.mName, result);
    }
  }

  /**
   * Follows the same per-argument rules as callMethod, except for the whole-call string type. The
   * result goes to mResultName only when both the name and the result are non-null.
   */
  private void expAndCallMethod(Command command) {
    CallMethodCommand call = (CallMethodCommand)command;
    int size = 0;
    ParameterObject[] args = null;
    if (call.mArgs != null && call.mArgs.length > 0) {
      size = call.mArgs.length;
      args = new ParameterObject[size];
    }
    // When the whole type string is "string", only the first argument is passed, as literal text
    // with no variable lookup. Any other slots stay null.
    if (call.argsIsString()) {
      args[0] = new ParameterObject(call.mArgs[0]);
    } else if (call.mArgs != null && size > 0 ) {
      for (int index = 0; index < size; index++) {
        if (call.argsIsObject(index)) {
          args[index] = getParames(call.mArgs[index]);
        } else if (call.argsIsBoolean(index)) {
          ParameterObject obj  = getParames(call.mArgs[index]);
          args[index] = obj == null ? new ParameterObject(Boolean.valueOf(call.mArgs[index]).booleanValue()) : obj;
        } else if (call.argsIsString(index)) {
          ParameterObject obj  = getParames(call.mArgs[index]);
          args[index] = obj == null ? new ParameterObject(call.mArgs[index]) : obj;
        } else {
          float result = mRpnExpExec.eval(call.mArgs[index], mSpecialCommand);
          args[index] = new ParameterObject(result);
        }
      }
    }

    ParameterObject result = mFunctionDispathch.execute(call.mModelName, call.mFuncName, args);
    if (call.mResultName != null && result != null) {
      putParames(call.mResultName, result);
    }

  }

  private void experimentcallMethod(Command command) {
    ExperimentCallMethodCommnad call = (ExperimentCallMethodCommnad)command;

    ParameterObject[] args = parserArgs(call);

    // A literal model name wins; otherwise the model is the string value of the variable named by
    // mModelRefName.
    String model = call.mModelName != null ? call.mModelName : getParames(call.mModelRefName).mSValue;
    ParameterObject result = mFunctionDispathch.execute(model, call.mFuncName, args);

    if (result != null) {
      putParames(call.mResultName, result);
    }
  }

  /**
   * An argument with a non-empty type is built from its literal text with "@" removed, and the
   * text "null" becomes a null value. An untyped argument names a variable: "@" and spaces are
   * stripped, so "@ count" looks up "count", and an unknown name throws IllegalArgumentException.
   */
  private ParameterObject[] parserArgs(ExperimentArgs command) {
    ParameterObject[] args = command.mArgs != null ? new ParameterObject[command.mArgs.length] : null;
    if (command.mArgs != null) {
      for (int index = 0; index < command.mArgs.length; index++) {
        if (!command.mArgsType[index].isEmpty()) {
          String value = command.mArgs[index].replace("@", "");
          args[index] = new ParameterObject(command.mArgsType[index], value.equals("null") ? null : value);
        } else {
          args[index] = getParames(command.mArgs[index].replace("@", "").replaceAll(" ", ""));
          if (args[index] == null) {
            throw  new IllegalArgumentException("Argument not found about" + command.mArgs[index]);
          }
          // type 7 holds a function name: resolve it to a variable or a registered function
          if (args[index].mType == 7) {
            ParameterObject obj = getParames(args[index].mSValue);
            if (obj  == null) {
              ScriptFunction function = mFunctionDispathch.getFunction(args[index].mSValue);
              if (function != null) {
                // A registered function is wrapped with type 3. If neither a variable nor a
                // function matches, the argument becomes null.
                obj = new ParameterObject(3, function);
              }
            }
            args[index] = obj;
          }
        }
      }
    }
    return args;
  }

  public ParameterObject call() {
    mState = EXEC_STATE.STATE_EXEC;
    int size =  mCommands.size();
    // Commands in inactive blocks still pass through exec so the if/endif tracking stays aligned.
    // The loop ends at the first executed return command.
    for (int index = 0; index < size; index++) {
      Return result = exec(mCommands.get(index));
      if (result != null) {
        return result.mPo;
      }
    }
    return null;
  }

  /**
   * Worked example at the top level, for "if a (false), elseif b (true), else, endif". The if
   * pushes {pre true, cur false} and sets IGNORE. The elseif pops it, finds the stack empty so pre
   * is true, sets cur to judge(b), which is true, and sets EXEC. The else sees the previous cur is
   * true and sets IGNORE. The endif pops, and pre true restores EXEC.
   */
  private void nestJudgeChange(Command command) {
    if (command.mType == Command.COMMAND_IF) {
      IFCommand ifc = (IFCommand) command;
      if (mStack.empty()) {
        Tag tag = new Tag();
        tag.mPreCondi = true;
        tag.mCurCondi = judge(ifc);
        mState = tag.mCurCondi ? EXEC_STATE.STATE_EXEC : EXEC_STATE.STATE_IGNORE;
        mStack.push(tag);
      } else {
        Tag preTag = mStack.pop();
        Tag tag = new Tag();
        // A nested if runs only when the enclosing branch is currently executing; otherwise its
        // whole block is ignored.
        tag.mPreCondi = mState == EXEC_STATE.STATE_EXEC;
        if (tag.mPreCondi) {
          tag.mCurCondi = judge(ifc);
          mState = tag.mCurCondi ? EXEC_STATE.STATE_EXEC : EXEC_STATE.STATE_IGNORE;
        } else {
          tag.mCurCondi  = false;
          mState = EXEC_STATE.STATE_IGNORE;
        }
        // preTag is pushed back unchanged, so the only net effect is pushing the new tag.
        mStack.push(preTag);
        mStack.push(tag);
      }
    } else if (command.mType == Command.COMMAND_ELSEIF) {
      if (mStack.empty()) return;
      ElseIfCommand ifc = (ElseIfCommand) command;
      Tag preTag = mStack.pop();
      Tag tag = new Tag();
      if (mStack.empty()) {
        tag.mPreCondi = true;
      } else {
        // An inner block inherits whether its enclosing branch was active.
        tag.mPreCondi = preTag.mPreCondi;
      }

      if (tag.mPreCondi) {
        if (preTag.mCurCondi) {
          // cur stays true once any branch has matched, so every later elseif and else of the same
          // block is skipped.
          tag.mCurCondi  = true;
          mState = EXEC_STATE.STATE_IGNORE;
        } else {
          tag.mCurCondi  = judge(ifc);
          mState = tag.mCurCondi ? EXEC_STATE.STATE_EXEC : EXEC_STATE.STATE_IGNORE;
        }
      } else {
        tag.mCurCondi  = false;
        mState = EXEC_STATE.STATE_IGNORE;
      }
      mStack.push(tag);
    } else if (command.mType == Command.COMMAND_ELSE) {
      if (mStack.empty()) return;
      ElseCommand ic = (ElseCommand) command;
      Tag preTag = mStack.pop();
      Tag tag = new Tag();
      if (mStack.empty()) {
        tag.mPreCondi = true;
      } else {
        tag.mPreCondi = preTag.mPreCondi;
      }
      if (tag.mPreCondi) {
        if (preTag.mCurCondi) {
          tag.mCurCondi  = false;
          mState = EXEC_STATE.STATE_IGNORE;
        } else {
          tag.mCurCondi  = true;
          mState = EXEC_STATE.STATE_EXEC;
        }
      } else {
        tag.mCurCondi  = false;
        mState = EXEC_STATE.STATE_IGNORE;
      }
      mStack.push(tag);
    } else if (command.mType == Command.COMMAND_ENDIF) {
      if (mStack.empty()) return;
      Tag preTag = mStack.pop();
      // Leaving a block restores the state its enclosing context had.
      mState = preTag.mPreCondi ? EXEC_STATE.STATE_EXEC : EXEC_STATE.STATE_IGNORE;
    }
  }

  /**
   * Returns a Return only for an executed return command; if, elseif, else and endif fall through
   * to the block tracking below.
   */
  protected Return exec(Command command) {
    if (mState == EXEC_STATE.STATE_EXEC) {
      if (command.mType == Command.COMMAND_CALLMETHOD) {
        expAndCallMethod(command);
      } else if (command.mType == Command.EXPERIMENTCOMMAND_CALLMETHOD) {
        experimentcallMethod(command);
      } else if (command.mType == Command.COMMAND_EXP) {
        ExpCommand exp = (ExpCommand)command;
        ParameterObject old = getParames(exp.mResultName);
        ParameterObject object;
        // type 1 is a boolean variable
        if (old == null || old.mType != 1) {
          float result = mRpnExpExec.eval(exp.mExp, mSpecialCommand);
          object = handleFloat(exp.mResultName, result);
        } else {
          object = old;
          // Only the literal text "true", case-insensitive, sets true; any other expression text
          // sets false.
          object.mBValue = Boolean.parseBoolean(exp.mExp);
        }
        putParames(exp.mResultName, object);
      } else if (command.mType == Command.COMMAND_VAR) {
        VarCommand var = (VarCommand)command;
        // Stores a clone, since handleFloat updates the stored object in place and the declaration
        // must start each call from its own value.
        putParames(var.mName, (ParameterObject) var.mParameterObject.clone());
      } else if (command.mType == Command.EXPERIMENTCOMMAND_VAR) {
        ExperimentVarCommand var = (ExperimentVarCommand)command;

        if (var.mParameterObject != null) {
          putParames(var.mName, (ParameterObject) var.mParameterObject.clone());
        } else {
          // With no literal value, the new variable is a clone of the variable named by mValue.
          ParameterObject srcPo = getParames(var.mValue);
          putParames(var.mName, (ParameterObject) srcPo.clone());
        }
      } else if (command.mType == Command.COMMAND_CALLFUN) {
        CallFunCommand call = (CallFunCommand)command;
        ParameterObject result = callFunc(call);
        // The result is stored only when a target name is given.
        if (result != null && !TextUtils.isEmpty(call.mResultName)) {
          putParames(call.mResultName, result);
        }
      } else if (command.mType == Command.COMMAND_RETURN) {
        ReturnCommand call = (ReturnCommand)command;

        Return r = new Return();
        // An empty result name still ends the script, with a null value.
        r.mPo = !TextUtils.isEmpty(call.mResultName) ? getParames(call.mResultName) : null;
        nestJudgeChange(command);
        return r;
      }
    }
    nestJudgeChange(command);
    return null;
  }

  /**
   * Wraps the value so call() can tell "returned null" apart from "no return reached".
   */
  class Return {
    ParameterObject mPo = null;

  }

  // Decodes the command index from the digits between the first and last character of the name.
  private Command getCustomCommand(String name) {
    int index = 0;
    if (name.length() == 3) {
      // 48 is the character code of '0'. For example, "x12y" has length 4, so the index is 1*10 +
      // 2 = 12. Names of any other length give index 0.
      index = name.charAt(1) - 48;
    } else if (name.length() == 4) {
      index = (name.charAt(1) - 48) * 10 + name.charAt(2) - 48;
    } else if (name.length() == 5) {
      index = (name.charAt(1) - 48) * 100 + (name.charAt(2) - 48) * 10 + name.charAt(3) - 48;
    } else if (name.length() == 6) {
      index = (name.charAt(1) - 48) * 1000 + (name.charAt(2) - 48) * 100 + (name.charAt(3) - 48) * 10 + name.charAt(4) - 48;
    }
    return mCommands.get(index);
  }

  private ParameterObject getParames(String name) {
    // A global entry with this name shadows a local one.
    ParameterObject result = mGlobalParameters != null ? mGlobalParameters.get(name) : null;

    return result != null ? result :  mParames.get(name);
  }

  private void putParames(String name, ParameterObject object) {
    // Writes go to the global map only for names it already holds; new names always land in the
    // local map.
    Map<String, ParameterObject> map = (mGlobalParameters != null && mGlobalParameters.containsKey(name)) ? mGlobalParameters : mParames;
    map.put(name, object);
  }

  /**
   * An existing variable is updated in place and keeps its type. A new float object is created
   * only when the name is absent.
   */
  private ParameterObject handleFloat(String name, float value) {
    ParameterObject param = getParames(name);
    if (param == null) param = new ParameterObject(value);
    param.mFValue = value;
    return param;
  }

  private boolean judge(String key) {
    ParameterObject parameterObject = getParames(key);
    return parameterObject.mBValue;
  }

  /**
   * An operand that names no variable is parsed as a float literal; for example "count" and "3"
   * compare the variable count with 3. Mixed types, or types other than numeric and string, give
   * false.
   */
  private boolean judge(String option, String v1, String v2) {
    ParameterObject p1 = getParames(v1);
    ParameterObject p2 = getParames(v2);
    if (p1 == null) {
      p1 = new ParameterObject(Float.valueOf(v1).floatValue());
    }
    if (p2 == null) {
      p2 = new ParameterObject(Float.valueOf(v2).floatValue());
    }
    // types 0 and 2 compare numerically, type 4 compares as strings
    if ((p1.mType == 2 || p1.mType == 0) && (p2.mType == 2 || p2.mType == 0)) {
      return judgeFloat(option, p1, p2);
    } else if (p1.mType == 4 && p2.mType == 4) {
      return judgeString(option, p1, p2);
    }
    return false;
  }

  private boolean judgeString(String option, ParameterObject o1, ParameterObject o2) {
    String s1 = o1.mSValue;
    String s2 = o2.mSValue;
    boolean value = s1.equals(s2);
    // Any operator other than "==" is treated as inequality.
    if (option.equals("==")) {
      return value;
    } else {
      return !value;
    }
  }

  private boolean judgeFloat(String option, ParameterObject o1, ParameterObject o2) {
    float v1 = o1.mFValue;
    float v2 = o2.mFValue;
    if (option.equals(">")) {
      return v1 > v2;
    }else if (option.equals("<")) {
      return v1 < v2;
    }else if (option.equals("==")) {
      // Compares the decimal text forms, so 3.0 equals 3.0, but -0.0 and 0.0 differ here even
      // though numeric == would treat them as equal.
      return  (v1 + "").equals((v2 + ""));
    }else if (option.equals("<=") || option.equals("=<")) {
      return v1 <= v2;
    }else if (option.equals(">=") || option.equals("=>")) {
      return v1 >= v2;
    }else if (option.equals("!=")) {
      return v1 != v2;
    }else if (option.equals("<>")) {
      return v1 != v2;
    }else if (option.equals("&&")) {
      // The logical operators read the operands' boolean fields, not their floats.
      return o1.mBValue && o2.mBValue;
    }else if (option.equals("||")) {
      return o1.mBValue || o2.mBValue;
    }
    return false;
  }

  /**
   * With no operator, the condition is the boolean variable named by mJudge. Otherwise, a leading
   * "!" negates the boolean variable named by mJudge with every "!" removed, and anything else
   * compares mValue1 with mValue2 using mOpt.
   */
  private boolean judge(judgeCommand command) {
    if (command.mOpt == null || command.mOpt.isEmpty()) {
      return judge(command.mJudge);
    } else {
      String judge = command.mJudge.substring(0, 1);
      if (judge.equals("!")) {
        return !judge(command.mJudge.replace("!", ""));
      } else {
        return judge(command.mOpt, command.mValue1, command.mValue2);
      }
    }
  }

  private class Tag {
    /**
     * mPreCondi records whether the enclosing context was executing when the block opened.
     */
    public boolean mPreCondi;
    /**
     * mCurCondi records whether this block's current branch, or an earlier branch of the same
     * block, was taken.
     */
    public boolean mCurCondi;
  }

  public interface CallFunListener {
    /**
     * Receives call-function commands together with their resolved arguments; a non-null return is
     * stored under the command's target name.
     */
    ParameterObject onCallfun(String modelName, String funName, ParameterObject[] args);
  }
}
