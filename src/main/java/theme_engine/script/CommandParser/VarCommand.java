/*
 * Builds a variable command of type 1 from the current XML tag. It takes its name from the name
 * attribute, uses the given index, and builds a ParameterObject from the type and value
 * attributes.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

public class VarCommand extends Command {
    public ParameterObject mParameterObject;
    public String mResultName;

    private VarCommand() {
        super(1);
    }

    public static VarCommand create(XmlPullParser parser, int index) {
        VarCommand result = new VarCommand();
        result.mName = parser.getAttributeValue(null, "name");
        result.mIndex = index;
        result.mParameterObject = new ParameterObject(
                parser.getAttributeValue(null, "type"),
                parser.getAttributeValue(null, "value"));
        return result;
    }
}
