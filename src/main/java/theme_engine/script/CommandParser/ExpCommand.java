/*
 * Builds a type-2 command from an XML element: the name, value and target attributes go to mName,
 * mExp and mResultName, and the indent goes to mIndex.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

public class ExpCommand extends Command {

	private ExpCommand() {
		super(2);
	}

	public static ExpCommand create(XmlPullParser parser, int indent) {

		ExpCommand self = new ExpCommand();

		self.mName = parser.getAttributeValue(null, "name");
		self.mIndex = indent;

		self.mExp = parser.getAttributeValue(null, "value");
		self.mResultName = parser.getAttributeValue(null, "target");

		return self;
	}

	public String mResultName;
	public String mExp;
}
