/*
 * Exposes a CountingText through the script command interface. fromAttributes builds one from a
 * string map of attributes, applies each key that is present, leaves absent keys at the
 * CountingText defaults and wraps the result. invoke maps command names onto CountingText setters,
 * position fields and counting calls. getText returns the text directly; every other name, whether
 * matched or not, is then also passed to BaseEffect.invoke.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.elbelix.camera.EffectContext;
import com.elbelix.engine.widget.CountingText;

import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public class TextNode extends BaseEffect {

	public static final String TEXT_KEY = "text";
	public static final String IS_MULTI_LINE = "isMultiLine";
	public static final String SIZE = "size";
	public static final String COLOR = "color";
	public static final String IS_BOLD = "isBold";
	public static final String MAX_WIDTH = "maxWidth";
	public static final String VERTICAL_ALIGN = "verticalAlign";
	public static final String HORIZON_ALIGN = "horizonAlign";
	public static final String TEXT_X = "textX";
	public static final String TEXT_Y = "textY";

	public static final String SET_TEXT = "setText";
	public static final String SET_MULTI_LINE_STATE = "setMultiLineState";
	public static final String SET_SIZE = "setSize";
	public static final String SET_COLOR = "setColor";
	public static final String SET_BOLD = "setBold";
	public static final String SET_MAX_WIDTH = "setMaxWidth";
	public static final String SET_VERTICAL_ALIGN = "setVerticalAlign";
	public static final String SET_HORIZON_ALIGN = "setHorizonAlign";
	public static final String SET_TEXT_X = "setTextX";
	public static final String SET_TEXT_Y = "setTextY";
	public static final String SET_TEXT_Z = "setTextZ";
	public static final String GET_TEXT = "getText";

	public static final String START_PERCENT = "startPercent";
	public static final String SET_RESULT_PERCENT = "setResultPercent";
	public static final String UPDATE_RESULT_PERCENT = "updateResultPercent";
	public static final String RESET_CLEAN_RESULT = "resetCleanResult";

	private CountingText countingText;

	public TextNode(EffectContext context, MeshBase node) {
		super(context, node);
		// The node must be a CountingText, or the cast throws ClassCastException.
		countingText = (CountingText) node;
	}

	public static TextNode fromAttributes(Map<String, String> attributes,
			EffectContext context) {
		CountingText countingText = new CountingText();

		if (attributes.containsKey(TEXT_KEY)) {
			countingText.setText(attributes.get(TEXT_KEY));
		}

		attributes.containsKey(IS_MULTI_LINE);

		float textSize = -1;
		if (attributes.containsKey(SIZE)) {
			// Float.parseFloat throws NumberFormatException for a malformed value, which stops the
			// whole build.
			textSize = Float.parseFloat(attributes.get(SIZE));
			countingText.setTextSize(textSize);
		}

		int color = 0;
		if (attributes.containsKey(COLOR)) {
			// The colour must be a decimal integer string; Integer.parseInt rejects forms such as
			// a leading # or 0x.
			color = Integer.parseInt(attributes.get(COLOR));
			countingText.setColor(color);
		}

		boolean isBold = false;
		if (attributes.containsKey(IS_BOLD)) {
			// Boolean.parseBoolean gives true only for "true" in any letter case; any other value
			// means not bold.
			isBold = Boolean.parseBoolean(attributes.get(IS_BOLD));
			countingText.setBold(isBold);
		}

		attributes.containsKey(MAX_WIDTH);

		attributes.containsKey(VERTICAL_ALIGN);

		int horizonAlign = 0;
		if (attributes.containsKey(HORIZON_ALIGN)) {
			horizonAlign = Integer.parseInt(attributes.get(HORIZON_ALIGN));
			countingText.setAlignment(horizonAlign);
		}

		// Text offsets go straight into the node's position, the same fields that setTextX and
		// setTextY change later.
		if (attributes.containsKey(TEXT_X)) {
			countingText.position().x = Float.parseFloat(attributes
					.get(TEXT_X));
		}

		if (attributes.containsKey(TEXT_Y)) {
			countingText.position().y = Float.parseFloat(attributes
					.get(TEXT_Y));
		}

		return new TextNode(context, countingText);
	}

	@Override
	public ParameterObject invoke(String name, ParameterObject... objects) {
		// With no CountingText, every command goes straight to super.invoke.
		if (countingText != null) {
			if (SET_TEXT.equals(name)) {
				// String commands read mSValue and numeric ones read mFValue, so integer arguments
				// such as colour and alignment arrive as floats and are cast; for example, 1.0
				// becomes 1.
				countingText.setText(objects[0].mSValue);
			} else if (SET_MULTI_LINE_STATE.equals(name)) {
			} else if (SET_SIZE.equals(name)) {
				countingText.setTextSize(objects[0].mFValue);
			} else if (SET_COLOR.equals(name)) {
				countingText.setColor((int) objects[0].mFValue);
			} else if (SET_BOLD.equals(name)) {
				countingText.setBold(objects[0].mBValue);
			} else if (SET_MAX_WIDTH.equals(name)) {
			} else if (SET_VERTICAL_ALIGN.equals(name)) {
			} else if (SET_HORIZON_ALIGN.equals(name)) {
				countingText.setAlignment((int) objects[0].mFValue);
			} else if (SET_TEXT_X.equals(name)) {
				countingText.position().x = objects[0].mFValue;
			} else if (SET_TEXT_Y.equals(name)) {
				countingText.position().y = objects[0].mFValue;
			} else if (SET_TEXT_Z.equals(name)) {
				countingText.position().z = objects[0].mFValue;
			} else if (GET_TEXT.equals(name)) {
				// getText is the only command that returns its own result instead of the result of
				// super.invoke.
				String text = countingText.getText();
				ParameterObject parameterObject = new ParameterObject(text);
				return parameterObject;// 注意这里返回值
			} else if (SET_RESULT_PERCENT.equals(name)) {
				// setResultPercent sets the counter's start value, and startPercent then starts
				// counting with its argument truncated to int; updateResultPercent and
				// resetCleanResult read no arguments.
				countingText.setStartValue(objects[0].mFValue);
			} else if (START_PERCENT.equals(name)) {
				countingText.startCounting((int) objects[0].mFValue);
			} else if (UPDATE_RESULT_PERCENT.equals(name)) { 
				countingText.updateQuadPosition();
			} else if (RESET_CLEAN_RESULT.equals(name)) {
				countingText.reset();
			}
		}

		// Commands handled above also reach BaseEffect.invoke, and its return value is what the
		// caller receives.
		return super.invoke(name, objects);
	}

}
