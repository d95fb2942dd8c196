/*
 * Builds a type-7 command that carries only the given indent in mIndex; it reads no XML
 * attributes.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

public class ElseCommand extends Command {

	private ElseCommand() {
		super(7);
	}

	public static ElseCommand create(XmlPullParser parser, int indent) {
		ElseCommand self = new ElseCommand();

		self.mIndex = indent;

		return self;
	}
}
