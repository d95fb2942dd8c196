/*
 * Builds a type-9 command that carries only the given indent in mIndex; it reads no XML
 * attributes.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

public class EndIfCommand extends Command {
	private EndIfCommand() {
		super(9);
	}

	public static EndIfCommand create(XmlPullParser parser, int indent) {
		EndIfCommand self = new EndIfCommand();

		self.mIndex = indent;

		return self;
	}
}
