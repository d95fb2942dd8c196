/*
 * The base of every parsed script command. It carries an integer type code that the executor
 * switches on, an optional name, and the command's position in its list.
 */
package theme_engine.script.CommandParser;

public abstract class Command {
  public static final int COMMAND_NULL = 0;
  public static final int COMMAND_VAR = 1;
  public static final int COMMAND_EXP = 2;
  public static final int COMMAND_METHOD = 3;
  public static final int COMMAND_CALLFUN = 4;
  public static final int COMMAND_CALLMETHOD = 5;
  public static final int COMMAND_IF = 6;
  public static final int COMMAND_ELSE = 7;
  public static final int COMMAND_ELSEIF = 8;
  public static final int COMMAND_ENDIF = 9;
  public static final int EXPERIMENTCOMMAND_CALLMETHOD = 10;
  public static final int EXPERIMENTCOMMAND_VAR = 11;
  public static final int COMMAND_RETURN = 12;

  public int mType;
  /**
   * For method commands this is the variable that receives the call's result.
   */
  public String mName;

  /**
   * Set by the factories to the command's position; the executor can fetch a command back by this
   * position.
   */
  public int mIndex;

  protected Command(int type) {
    mType = type;

  }
}
