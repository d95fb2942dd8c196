/*
 * Moves an action's target along a path taken from an SVG document's path data or from a path-data
 * string, advancing a set distance per frame. A constructor builds a PathMeasure from the parsed
 * path. parseAttrs or the setters then adjust speed, easing, rotation and repeat mode. Each call
 * to step samples the path at the eased distance, places the target relative to the screen centre
 * with y reversed, and can turn it toward the next sample. Script calls through invoke set the
 * playing, paused and stopped flags that step reads on every call.
 */
package com.elbelix.engine.core.svg.graphics;

import android.graphics.PathMeasure;
import android.util.Xml;

import com.cmcm.gl.engine.c3dengine.core.Screen;
import com.cmcm.gl.engine.c3dengine.easing.Easing;
import com.cmcm.gl.engine.c3dengine.easing.Easings;
import com.elbelix.camera.EffectContext;
import com.app.render.engine.effects.actions.Action;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptFunction;

public class PathAnimator extends Action implements ScriptFunction{

	public static final String PATH_FILE = "pathFile";
	public static final String EASING = "easing";
	public static final String TYPE = "type";
	public static final String SVG_TYPE = "SVG";
	public static final String STR_TYPE = "STR";
	public static final String PATH_STR = "pathStr";
	public static final String FINISH_TIME = "finishTime";
	public static final String REPEAT = "repeat";
	public static final String ROTATE = "rotate";
	public static final String PLAY = "play";
	public static final String PAUSE = "pause";
	public static final String STOP = "stop";
	public static final String ACCELERATION = "acceleration";
	private final String pathTag = "path";
	private PathMeasure pathMeasure;
	private Easing easing = Easings.LINEAR_EASE_NONE;
	private List<Easing> easingList;
	private String[] easingNames;
	private float pathLength;
	private final int startIndex = 0;
	private final int midIndex = 1;
	private final int endIndex = 2;
	/**
	 * Distance travelled along the path; step advances it by stepLength and then resets, reverses
	 * or clamps it according to repeatMode.
	 */
	private float distance = 0;
	private float[] currentPos = new float[2];
	private float[] nextPos = new float[2];
	/**
	 * Start point recorded on a frame where distance is 0; updatePosition puts the target here
	 * when a loop wraps, a one-shot run ends, or the animation is stopped.
	 */
	private float[] lastPos =  new float[2];
	private float[] tangent  = new float[2];
	private float stepLength = 6; //每帧移动的距离
	private float angle;
	private float baseStep = stepLength;
	private boolean accelerating;
	private boolean decelerating;
	private float targetStep = 0f;
	private float easeFactor = 0.8f;
	private int repeatMode = 1; //0不重复，1循环，2往复
	private boolean rotate = true;
	private boolean playing = true;
	private boolean paused = false;
	private boolean stopped = false;
	private float currentAngle;
	private boolean forward = true;
	
	public PathAnimator(EffectContext ctx,InputStream stream){
		loadSvgStream(stream);
		initEasings();
	}
	
	public PathAnimator(EffectContext ctx,String pathData){
		PathParser parser = new PathParser();
		pathMeasure = new PathMeasure(parser.parsePath(pathData),true);
		pathLength = pathMeasure.getLength();
		initEasings();
	}
	
	private void updatePosition(){
		// SVG y grows downward, so the point is offset from Screen.centerX/centerY and its y
		// difference is reversed.
		target.getPosition().x = lastPos[0]-Screen.centerX;
		target.getPosition().y = Screen.centerY-lastPos[1];
		if(rotate){
			target.getRotation().y = angle;
		}
	}
	
	public static PathAnimator parseAttrs(Map<String,String> attr,PathAnimator pathAnimator){
		// Each present key is applied.
		if(attr.containsKey(ROTATE)){
			pathAnimator.setRotate(new Boolean(attr.get(ROTATE)));
		}
		if(attr.containsKey(REPEAT)){
			pathAnimator.setRepeatMode(Integer.parseInt(attr.get(REPEAT)));
		}
		// finishTime is applied before acceleration, and acceleration only sets the peak step, so
		// the base step from finishTime is what deceleration returns to.
		if(attr.containsKey(FINISH_TIME)){
			pathAnimator.setFinishTime(Float.valueOf(attr.get(FINISH_TIME)));
		}
		if(attr.containsKey(ACCELERATION)){
			pathAnimator.setAcceleration(Float.valueOf(attr.get(ACCELERATION)));
		}
		if(attr.containsKey(EASING)){
			pathAnimator.setEasing(attr.get(EASING));
		}
		return pathAnimator;
	}
	
	private void initEasings(){
		// easingNames and easingList are parallel: the name at index i selects the easing at index
		// i, so both must keep the same order.
		easingNames = new String[]{"CIRC_EASE_IN","CIRC_EASE_OUT","CIRC_EASE_IN_OUT",
				"LINEAR_EASE_IN","LINEAR_EASE_OUT","LINEAR_EASE_IN_OUT","LINEAR_EASE_NONE"};
		easingList = new ArrayList<Easing>();
		easingList.add(Easings.CIRC_EASE_IN);
		easingList.add(Easings.CIRC_EASE_OUT);
		easingList.add(Easings.CIRC_EASE_IN_OUT);
		easingList.add(Easings.LINEAR_EASE_IN);
		easingList.add(Easings.LINEAR_EASE_OUT);
		easingList.add(Easings.LINEAR_EASE_IN_OUT);
		easingList.add(Easings.LINEAR_EASE_NONE);
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void stop() {
		
	}
	
	/**
	 * Returns degrees of atan(dx/dy), so the angle is measured from the y axis; for example (0,0)
	 * to (10,10) gives 45, and (0,0) to (10,-10) gives -45+180=135. A dx of 0 returns 90 whatever
	 * dy is.
	 */
	public float angleBetween(float[] fromPt,float[] toPt){
		float x = toPt[startIndex]-fromPt[startIndex];	
		float y = toPt[midIndex]-fromPt[midIndex];
		float degree = 90;
		if(x!=0){
			degree = (float) Math.toDegrees(Math.atan(x/y));				
			if(y<0){ //目标点在起始点上方
				degree += 180f;
			}
		}
		return degree;
	}

	@Override
	public ParameterObject invoke(String name, ParameterObject... objects) {
		if(PLAY.equals(name)){
			play();
		}else if(PAUSE.equals(name)){
			pause2();
		}else if(STOP.equals(name)){
			stop2();
		}
		return null;
	}
	
	public void play(){
		this.playing = true;
		this.paused = false;
		this.stopped = false;
	}

	public void setFinishTime(float finishTime){//输入时间单位为毫秒
		// Assumes 60 steps per second; a 1200-unit path over 2000 ms gives 1200/2/60 = 10 units
		// per step. pathLength must already be set, and both constructors set it.
		stepLength = (float)(pathLength/(finishTime/1000.0)/60.0);
		baseStep = stepLength;
	}
	
	/**
	 * 重复模式
	 * @param mode
	 */
	public void setRepeatMode(int mode){
		this.repeatMode = mode;
	}
	
	/**
	 * 采用SVG文件
	 * @param is
	 */
	public void loadSvgStream(InputStream is){
		XmlPullParser parser = Xml.newPullParser();
		String pathData = null;
		try{
			// Every path start tag overwrites pathData, so only the last path's d attribute is
			// kept.
			parser.setInput(is,"UTF-8");		
			int event = parser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				switch (event){
				case XmlPullParser.START_TAG:
					if(parser.getName().equals(pathTag)){
						pathData = parser.getAttributeValue(null, "d");
					}
					break;
					default:
						break;
				}
				event = parser.next();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				is.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		PathParser pathParser = new PathParser();
		pathMeasure = new PathMeasure(pathParser.parsePath(pathData),true);
		pathLength = pathMeasure.getLength();
	}
	
	public void setEasing(String easingName){
		for(int i=0;i<easingNames.length;i++){
			if(easingNames[i].equals(easingName)){
				easing = easingList.get(i);
			}
		}
	}
	
	/**
	 * 是否旋转
	 * @param rotate
	 */
	public void setRotate(boolean rotate){
		this.rotate = rotate;
	}
	
	public void stop2(){
		this.stopped = true;
		this.playing = false;
		this.paused = false;
	}
	
	public void pause2(){
		this.paused = true;
		this.playing = false;
		this.stopped = false;
	}
	
	/**
	 * 加速
	 * @param acceleration:最高速
	 */
	public void setAcceleration(float acceleration){
		accelerating = true;
		targetStep = acceleration;
	}

	@Override
	public void step() {
		if(playing){
			if(accelerating){
				if(stepLength >= targetStep){
					accelerating = false;
					decelerating = true;
					return;
				}
				// Closes 80% of the gap each frame; going from 6 toward 16, the step becomes 14,
				// then 15.6.
				stepLength += easeFactor*(targetStep-stepLength);		
			}else if(decelerating){
				if(stepLength <= baseStep){
					decelerating = false;
					return;
				}
				// Closes only 20% of the gap per frame, so slowing down takes longer; going from
				// 16 toward 6, the step becomes 14, then 12.4.
				stepLength += (1.0-easeFactor)*(baseStep-stepLength);
			}
			if(distance == 0){ //首次获取当前坐标	
				// The fraction distance/pathLength goes through the easing and is scaled back to a
				// length, so the easing reshapes where each frame lands.
				pathMeasure.getPosTan(easing.ease((distance)/pathLength)*pathLength, currentPos, tangent);
				pathMeasure.getPosTan(easing.ease((distance + stepLength)/pathLength)*pathLength, nextPos, tangent);
				lastPos[0] = currentPos[0];
				lastPos[1] = currentPos[1];
				angle = angleBetween(currentPos,nextPos);
			}else{
				// Later frames reuse the previous look-ahead point as the current point, so only
				// one new path sample is taken per frame.
				currentPos[0] = nextPos[0];
				currentPos[1] = nextPos[1];
				pathMeasure.getPosTan(easing.ease((distance + stepLength)/pathLength)*pathLength,nextPos,tangent);
			}
			if(rotate){
				this.currentAngle = angleBetween(currentPos,nextPos);
				target.getRotation().y = currentAngle;
			}
			target.getPosition().x = currentPos[0]-Screen.centerX;
			target.getPosition().y = Screen.centerY-currentPos[1];
			// Loop: with pathLength 100 and step 30, distance runs 0, 30, 60, 90, 120, then resets
			// to 0, and the target is put back at lastPos.
			if(repeatMode == 1){
				distance += stepLength;
				if(distance > pathLength){
					distance = 0;
				}else {
					return;
				}
			}else if(repeatMode == 2){
				if(distance<pathLength && forward){
					distance +=stepLength;
				}else if(distance>0&&!forward){
					distance -=stepLength;
				}
				if(distance > pathLength){
					distance -=stepLength;
					forward = false;
				}else if(distance <= 0 && !forward){
					distance += stepLength;
					forward = true;
				}
				return;
			}else{
				distance += stepLength;
				if(distance > pathLength){
					distance = pathLength;
					this.playing = false;
				}else{
					return;
				}
			}
			updatePosition();
		}else{
			if(paused){ //暂停
				return;
			}else if(stopped){ //停止
				distance = 0;
				updatePosition();
			}
		}
	}
}
