/*
 * Base for commands whose comma-separated args attribute is split into mArgs. A parallel array,
 * mArgsType, holds TypeResolver.resolveType of each argument at the same position.
 */
package theme_engine.script.CommandParser;

import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.script.binscript.TypeResolver;

public class ExperimentArgs extends Command {
	
	protected ExperimentArgs(int type) {
		super(type);
	}

	public String[] mArgs;
	public String[] mArgsType;

	protected static void parserArgs(ExperimentArgs self, XmlPullParser parser) {

		String args = parser.getAttributeValue(null, "args");

		// An absent or empty args attribute leaves both arrays null.
		if (!TextUtils.isEmpty(args)) {
			self.mArgs = args.split(",");
			parserType(self);
		}
	}

	protected static void parserType(ExperimentArgs self) {
		if (self.mArgs == null)
			return;

		self.mArgsType = new String[self.mArgs.length];
		for (int i = 0; i < self.mArgs.length; ++i) {
			String arg = self.mArgs[i];
			try {
				self.mArgsType[i] = TypeResolver.resolveType(arg);
			} catch (RuntimeException e) {
				// An argument whose type cannot be resolved gets an empty type string, so parsing
				// the command still succeeds.
				self.mArgsType[i] = ""; // TODO: 这里比较暴力
			}
		}
	}
}
