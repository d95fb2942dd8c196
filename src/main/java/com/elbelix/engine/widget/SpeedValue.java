/*
 * Smooths a scripted value. setTargetValue records a base and an offset from that base, and each
 * step moves value a speed fraction of the way toward the offset. An optional limit range clamps
 * the offset by moving the base along with it. setTargetValueRotation first picks whichever of an
 * angle and its ±360 twin lies nearer the base.
 */
package com.elbelix.engine.widget;

import android.text.TextUtils;

import theme_engine.model.ThemeNode;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptFunction;

public class SpeedValue implements ScriptFunction
{
	private float speed = 1.0f;
	private float value;
	private float targetValue;
	private boolean firstValue = true;
	private float delta;
	private float limitMin, limitMax;
	private boolean hasLimit = false;

	private static final String SPEED = "speed";
	private static final String LIMIT_RANGE = "limitRange";
	
	private static final String STEP = "step";
	private static final String SET_SPEED = "setSpeed";
	private static final String SET_LIMIT_RANGE = "setLimitRange";
	private static final String SET_TARGET_VALUE = "setTargetValue";
	private static final String SET_TARGET_VALUE_ROTATION = "setTargetValueRotation";
	private static final String GET_VALUE = "getValue";
	public static SpeedValue parseAttrs(SpeedValue sv, ThemeNode node)
	{
		String speedValue = (String) node.getAttrs().get(SPEED);
		if (!TextUtils.isEmpty(speedValue)){
			sv.setSpeed(Float.parseFloat(speedValue));
		}
		
		String limitValue = (String) node.getAttrs().get(LIMIT_RANGE);
		if(!TextUtils.isEmpty(limitValue)){
			// limitRange is written as "min,max", and both parts must parse as floats.
			String[] values = limitValue.split(",");
			sv.setLimitRange(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
		}
		
		return sv;
	}

	@Override
	public ParameterObject invoke(String name, ParameterObject... objects) {
		if (GET_VALUE.equals(name)) {
			return new ParameterObject(getValue());
		} else if (SET_TARGET_VALUE.equals(name)){
			setTargetValue(objects[0].mFValue);
		} else if (STEP.equals(name)){
			step();
		} else if (SET_SPEED.equals(name)){
			setSpeed(objects[0].mFValue);
		} else if (SET_LIMIT_RANGE.equals(name)){
			setLimitRange(objects[0].mFValue, objects[1].mFValue);
		} else if(SET_TARGET_VALUE_ROTATION.equals(name)){
			setTargetValueRotation(objects[0].mFValue);
		}
		
		return null;
	}

	public void step()
	{
		// Eases toward delta, not targetValue; with speed 0.5, value 0 and delta 10, successive
		// steps give 5, then 7.5.
		value += speed * (delta - value);
	}

	public void setSpeed(float sp)
	{
		this.speed = sp;
	}

	public void setLimitRange(float min, float max)
	{
		this.limitMin = min;
		this.limitMax = max;
		this.hasLimit = true;
	}

	public void setTargetValueRotation(float tv)
	{
		float temp;
		// For example, with targetValue 170 and tv -170, the twin 190 is 20 away against 340, so
		// 190 is used. A tv of 0, or the first call, passes through unchanged.
		if(!firstValue && (tv != 0)){
			if(tv < 0){
				temp = 360f+tv;
			} else {
				temp = tv-360f;
			}
			if(Math.abs(temp-targetValue)<Math.abs(tv-targetValue)){
				tv = temp;
			}
		}
		setTargetValue(tv);
	}
	
	public float getValue()
	{
		return value;
	}

	public void setTargetValue(float v)
	{
		// The first call only stores the base and leaves delta at 0. Later calls measure delta
		// from the base, which moves only when a limit clips delta.
		if (!firstValue)
		{
			delta = v - targetValue;
			if (!hasLimit)
			{
				return;
			}
			// For example, with range -5..5, base 0 and v 12, delta clamps to 5 and the base
			// becomes 7, so the next delta is measured from 7.
			if (delta < limitMin)
			{
				delta = limitMin;
			}
			else if (delta > limitMax)
			{
				delta = limitMax;
			}
			else
			{
				return;
			}
			// shift the base so that the offset stays inside the limit range
			v -= delta;
		}
		else
		{
			this.firstValue = false;
		}
		this.targetValue = v;
	}

	public void setValue(float v)
	{
		this.value = v;
	}
}
