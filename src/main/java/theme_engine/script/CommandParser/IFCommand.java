/*
 * Builds a type-6 command that keeps the indent in mIndex and passes the XML judge attribute to
 * fillJudge.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

public class IFCommand extends judgeCommand {

	private IFCommand() {
		super(6);
	}

	public static IFCommand create(XmlPullParser parser, int indent) {

		IFCommand self = new IFCommand();

		self.mIndex = indent;

		String judge = parser.getAttributeValue(null, "judge");
		fillJudge(self, judge);

		return self;
	}
}
