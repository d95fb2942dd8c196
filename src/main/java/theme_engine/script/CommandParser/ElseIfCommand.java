/*
 * Builds a type-8 command that keeps the indent in mIndex and passes the XML judge attribute to
 * fillJudge, as IFCommand does.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

public class ElseIfCommand extends judgeCommand {
	private ElseIfCommand() {
		super(8);
	}

	public static ElseIfCommand create(XmlPullParser parser, int indent) {

		ElseIfCommand self = new ElseIfCommand();

		self.mIndex = indent;

		String judge = parser.getAttributeValue(null, "judge");
		fillJudge(self, judge);

		return self;
	}
}
