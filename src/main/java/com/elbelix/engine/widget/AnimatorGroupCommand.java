/*
 * Collects animation specs as two lists, one of type strings and one of argument strings.
 * parseAttrs fills them from a theme node's attributes, and script calls can append to them. On
 * request they are turned into one AnimationSet with a repeat count. Index i of animTypes pairs
 * with index i of animArgs, so both lists must grow together.
 */
package com.elbelix.engine.widget;

import android.text.TextUtils;

import com.app.render.engine.effects.actions.AnimationItem;
import com.app.render.engine.effects.actions.AnimationSet;

import java.util.ArrayList;

import theme_engine.model.ThemeNode;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptFunction;

public class AnimatorGroupCommand implements ScriptFunction {

	private static final String ANIM_NUM = "animNum";
	private static final String ANIM_ARGS = "animArgs";
	private static final String ANIM_TYPE = "animType";
	private static final String ANIM_REPEAT = "animRepeat";
	
	private static final String GET_ANIMATOR = "getAnimator";
	private static final String ADD_ANIMATORS = "addAnimators";
	private static final String SET_REPEAT = "setRepeat";
	private static final String ADD_ANIMATION = "addAnimation";
	
	/**
	 * Each instance's own animations; setData swaps in the caller's lists.
	 */
	private ArrayList<String> animTypes;
	private ArrayList<String> animArgs;
	private int repeatCount;

	public AnimatorGroupCommand() {
		animTypes = new ArrayList<String>();
		animArgs = new ArrayList<String>();
		repeatCount = 0;
	}

	public static AnimatorGroupCommand parseAttrs(
			AnimatorGroupCommand command, ThemeNode node) {

		new ArrayList<Object>();
		ArrayList<String> animTypes = new ArrayList<String>();
		ArrayList<String> animArgs = new ArrayList<String>();

		// Without animNum, a single animType/animArgs pair is read and kept only if both are
		// non-empty. With animNum, numbered keys are read with no emptiness check; for example
		// animNum "2" reads animType0, animArgs0, animType1 and animArgs1.
		if (TextUtils.isEmpty((String) node.getAttrs().get(ANIM_NUM))) {
			String animType = (String) node.getAttrs().get(ANIM_TYPE);
			String animArg = (String) node.getAttrs().get(ANIM_ARGS);
			if (!TextUtils.isEmpty(animType) && !TextUtils.isEmpty(animArg)) {
				animTypes.add(animType);
				animArgs.add(animArg);
			}
		} else {

			int animNum = Integer.parseInt((String) node.getAttrs().get(
					ANIM_NUM));
			String anim_type = null;
			String anim_arg = null;
			for (int i = 0; i < animNum; i++) {
				anim_type = ANIM_TYPE + i;
				anim_arg = ANIM_ARGS + i;
				String animType = (String) node.getAttrs().get(anim_type);
				String animArg = (String) node.getAttrs().get(anim_arg);
				animTypes.add(animType);
				animArgs.add(animArg);
			}
		}

		int repeatCount = 0;
		String count = (String) node.getAttrs().get(ANIM_REPEAT);
		// animRepeat falls back to 0 when it is absent or empty.
		repeatCount = TextUtils.isEmpty(count) ? repeatCount : Integer
				.parseInt(count);

		command.setData(animTypes, animArgs, repeatCount);

		return command;
	}

	public AnimationItem buildAnimationSet() {
		ArrayList<AnimationItem> items = new ArrayList<AnimationItem>();
		for (int i = 0; i < animTypes.size(); i++) {
			items.add(AnimationItem.fromSpec(animTypes.get(i),
					animArgs.get(i)));
		}

		return new AnimationSet(items, repeatCount);
	}

	@Override
	public ParameterObject invoke(String name, ParameterObject... objects) {
		if (GET_ANIMATOR.equals(name)) {
			return (ParameterObject) new ParameterObject(
					3, buildAnimationSet())
					.clone();
		} else if (ADD_ANIMATORS.equals(name)||ADD_ANIMATION.equals(name)){
			addAnimation(objects);
		} else if (SET_REPEAT.equals(name)){
			// The float argument is truncated, so 2.9 sets a repeat count of 2.
			setRepeatCount((int)objects[0].mFValue);
		}

		return null;
	}

	public void setRepeatCount (int repeatCount){
		this.repeatCount = repeatCount;
	}
	public void setData(ArrayList<String> animTypes,
			ArrayList<String> animArgs, int repeatCount) {
		this.animTypes = animTypes;
		this.animArgs = animArgs;
		this.repeatCount = repeatCount;
	}


	/**
	 * The first object's string is the type, and each later object's number is appended with
	 * commas between them; for example "scale", 1, 0.5 gives "1.0,0.5". A single object gives an
	 * empty argument string.
	 */
	public void addAnimation (ParameterObject...objects){
		if (objects == null){
			return;
		}
		String animType = objects[0].mSValue;
		String animArg = "";
		for (int i=1;i<objects.length;i++){
			animArg += objects[i].mFValue;
			if (i!=objects.length-1){
				animArg += ",";
			}
		}
		// Appends to whichever lists are current, including lists handed in through setData.
		animTypes.add(animType);
		animArgs.add(animArg);
	}
}
