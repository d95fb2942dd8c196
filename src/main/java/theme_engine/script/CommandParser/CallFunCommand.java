/*
 * A call-function command is built from an XML element, reading the "target" and "method"
 * attributes; the argument list is filled by the inherited parserArgs.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

public class CallFunCommand extends ExperimentArgs {
  public String mModelName;
  public String mFuncName;
  public String mResultName;

  private CallFunCommand() {
    super(COMMAND_CALLFUN);
  }

  /**
   * index records the command's position in the script's command list.
   */
  public static CallFunCommand create(XmlPullParser xpp, int index) {
    CallFunCommand call = new CallFunCommand();
    call.mIndex = index;
    call.mResultName = xpp.getAttributeValue(null, "target");
    call.mFuncName = xpp.getAttributeValue(null, "method");
    parserArgs(call, xpp);
    return call;
  }
}
