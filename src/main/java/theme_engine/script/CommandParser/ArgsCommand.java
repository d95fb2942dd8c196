/*
 * Command subclasses that carry comma-separated arguments inherit this base. It holds the argument
 * strings and a type string that names one type for the whole call or one type per argument
 * position, and the query methods read that type string on each call.
 */
package theme_engine.script.CommandParser;

import android.text.TextUtils;

public abstract class ArgsCommand extends Command{
  /**
   * Stays null when fillArgs gets an empty or null string, so callers must null-check it before
   * reading its length.
   */
  public String[] mArgs;
  /**
   * Either a single type name compared whole (for example "string"), or a comma-separated list
   * read by position (for example "object,boolean").
   */
  public String mArgsType = "";
  public static final String ARGS_TYPE_BOOLEAN = "boolean";
  public static final String ARGS_TYPE_OBJECT = "object";
  public static final String ARGS_TYPE_STRING = "string";

  protected ArgsCommand(int type) {
    super(type);
  }

  /**
   * The string is split on commas with no trimming, so "a, b" yields "a" and " b". An empty or
   * null string leaves mArgs untouched.
   */
  protected static void fillArgs(ArgsCommand command, String argsString) {
    if (!TextUtils.isEmpty(argsString)) {
      command.mArgs = argsString.split(",");
    }
  }

  public boolean argsIsBoolean(int index) {
    if (TextUtils.isEmpty(mArgsType))return false;
    // With "object,boolean", index 1 gives true, while index 2 is out of range and gives false.
    String[] args = mArgsType.split(",");
    if (index >= args.length) {
      return false;
    }
    return ARGS_TYPE_BOOLEAN.equals(args[index]);
  }

  /**
   * This compares the whole type string, so "object,boolean" gives false here even though position
   * 0 is an object.
   */
  public boolean argsIsObject() {
    return ARGS_TYPE_OBJECT.equals(mArgsType);
  }

  public boolean argsIsObject(int index) {
    if (TextUtils.isEmpty(mArgsType))return false;
    String[] args = mArgsType.split(",");
    if (index >= args.length) {
      return false;
    }
    return ARGS_TYPE_OBJECT.equals(args[index]);
  }

  public boolean argsIsString() {
    return ARGS_TYPE_STRING.equals(mArgsType);
  }

  public boolean argsIsString(int index) {
    if (TextUtils.isEmpty(mArgsType))return false;
    String[] args = mArgsType.split(",");
    if (index >= args.length) {
      return false;
    }
    return ARGS_TYPE_STRING.equals(args[index]);
  }
}
