/*
 * Builds a type-3 command from XML. The name, target, model, method and argsType attributes are
 * copied as strings, the indent goes to mIndex, and the args attribute goes to fillArgs.
 * Optimal.optimalJump later rewrites bracketed names inside mArgs to command positions.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

public class MethodCommand extends ArgsCommand {
    private MethodCommand() {
        super(3);
    }

    public static MethodCommand create(XmlPullParser parser, int indent) {

        MethodCommand self = new MethodCommand();

        self.mName = parser.getAttributeValue(null, "name");
        self.mIndex = indent;

        self.mResultName = parser.getAttributeValue(null, "target");
        self.mModelName = parser.getAttributeValue(null, "model");
        self.mFuncName = parser.getAttributeValue(null, "method");
        self.mArgsType = parser.getAttributeValue(null, "argsType");

        String args = parser.getAttributeValue(null, "args");
        fillArgs(self, args);

        return self;
    }

    public String mResultName;
    public String mModelName;
    public String mFuncName;
}
