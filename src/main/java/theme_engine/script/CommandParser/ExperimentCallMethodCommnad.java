/*
 * Builds a type-10 command from XML. The target, model, modelRef and method attributes fill the
 * result, model, model-reference and method names. The args attribute is split and typed through
 * ExperimentArgs.parserArgs.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

public class ExperimentCallMethodCommnad extends ExperimentArgs {

	private ExperimentCallMethodCommnad() {
		super(10);
	}

	public static ExperimentCallMethodCommnad create(XmlPullParser parser,
			int indent) {
		ExperimentCallMethodCommnad self = new ExperimentCallMethodCommnad();

		self.mIndex = indent;
		self.mResultName = parser.getAttributeValue(null, "target");
		self.mModelName = parser.getAttributeValue(null, "model");
		self.mModelRefName = parser.getAttributeValue(null, "modelRef");
		self.mFuncName = parser.getAttributeValue(null, "method");

		parserArgs(self, parser);

		return self;
	}

	public String mResultName;
	public String mModelName;
	public String mModelRefName;
	public String mFuncName;
}
