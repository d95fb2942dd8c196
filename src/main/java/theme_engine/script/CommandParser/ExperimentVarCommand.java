/*
 * Builds a type-11 command from the XML name, value and type attributes. When type is non-empty,
 * it also builds mParameterObject by parsing value as that type.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

public class ExperimentVarCommand extends Command {

	private ExperimentVarCommand() {
		super(11);
	}

	public static ExperimentVarCommand create(XmlPullParser parser, int indent) {

		ExperimentVarCommand self = new ExperimentVarCommand();

		self.mName = parser.getAttributeValue(null, "name");
		self.mIndex = indent;

		self.mValue = parser.getAttributeValue(null, "value");
		self.mType = parser.getAttributeValue(null, "type");
		// Parsing happens at creation, so a numeric type with non-numeric value text throws here.
		if (!self.mType.isEmpty()) {
			self.mParameterObject = new ParameterObject(self.mType, self.mValue);
		}

		return self;
	}

	public String mValue;
	public String mType;
	public ParameterObject mParameterObject;
}
