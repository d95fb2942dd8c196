/*
 * A method-call command is built from an XML element's attributes: target, model, argsType, method
 * and a comma-separated args list.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

public class CallMethodCommand extends ArgsCommand {
  public String mModelName;
  public String mFuncName;

  public String mResultName;

  private CallMethodCommand() {
    super(COMMAND_CALLMETHOD);
  }

  /**
   * getAttributeValue returns null for an absent attribute, so any of these fields, including
   * mArgsType, may be null afterwards.
   */
  public static CallMethodCommand create(XmlPullParser xpp, int index) {
    CallMethodCommand call = new CallMethodCommand();
    call.mIndex = index;
    call.mResultName = xpp.getAttributeValue(null, "target");
    call.mModelName = xpp.getAttributeValue(null, "model");
    call.mArgsType = xpp.getAttributeValue(null, "argsType");
    call.mFuncName = xpp.getAttributeValue(null, "method");
    fillArgs(call, xpp.getAttributeValue(null, "args"));
    return call;
  }
}
