/*
 * Records the indent in mIndex and the XML target attribute in mResultName; it reads no other
 * attributes.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

/***
 * CommandType : 12
 */
public class ReturnCommand extends Command {

	protected ReturnCommand() {
		super(12);
	}

	public static ReturnCommand create(XmlPullParser parser, int indent) {

		ReturnCommand self = new ReturnCommand();

		self.mIndex = indent;
		self.mResultName = parser.getAttributeValue(null, "target");

		return self;
	}
	
	/**
	 * 表达式返回指令变量名
	 */
	public String mResultName;
}
