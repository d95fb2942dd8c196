/*
 * Wraps a script-callable scene object and makes it visible only for frames inside the range set
 * by setFrame. When the start frame arrives, the first time it records the target's position,
 * rotation, scale, alpha and animators. On later visits it restores them, so the animation replays
 * from the same state. Calls it does not handle are forwarded to the target, which must also be a
 * SceneObject for getView and applyState.
 */
package com.seltavio.sprite;

import com.cmcm.gl.engine.math.Vector2;
import com.elbelix.camera.EffectContext;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.SceneObject;
import com.app.render.engine.effects.actions.Action;

import java.util.ArrayList;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptFunction;

/**
 * 多帧连续图动画精灵
 */
public class FrameSprite<T extends ScriptFunction> implements ScriptFunction{

	public static final String SET_FRAME = "setFrame";
	
	class FrameState {
		public int start;
		public int end;
		public int count;
	}

	private FrameState currentPosition;
	private FrameState currentRotation;
	private Vector2 savedPosition;
	private Vector2 savedRotation;
	private Vector2 savedScale;
	private float savedAlpha;
	ArrayList<Action> children;
	private int startFrame;
	private int endFrame;
	private T target;
	/**
	 * hide goes through invoke to the target, so the sprite starts invisible until a frame falls
	 * in its range.
	 */
	public FrameSprite(EffectContext context,T target){
		this.target = target;
		hide();
	}
	
	private void setFrameRange(int start,int end){
		startFrame = start;
		endFrame   = end;
	}
	
	//首次保存、之后还原精灵的位置、旋转、缩放和透明度，并重新绑定animator
	private void applyState() {
		// The first call makes a shallow copy of the animator list; each later call clears the
		// target's animators and re-adds that recorded set.
		if(savedPosition == null){
			savedPosition = ((SceneObject)target).getPosition().copy();
			savedRotation = ((SceneObject)target).getRotation().copy();
			savedScale = ((SceneObject)target).getScale().copy();
			savedAlpha = ((SceneObject)target).getAlpha();
			children = (ArrayList<Action>) ((SceneObject)target).getAnimators().clone();
		}else{
			((SceneObject)target).getPosition().x = savedPosition.x;
			((SceneObject)target).getPosition().y = savedPosition.y;
			((SceneObject)target).getPosition().z = savedPosition.z;
			
			((SceneObject)target).getRotation().x = savedRotation.x;
			((SceneObject)target).getRotation().y = savedRotation.y;
			((SceneObject)target).getRotation().z = savedRotation.z;
			
			((SceneObject)target).getScale().x = savedScale.x;
			((SceneObject)target).getScale().y = savedScale.y;
			((SceneObject)target).getScale().z = savedScale.z;
			
			((SceneObject)target).setAlpha(savedAlpha);
			((SceneObject)target).clearAnimators();
		}
		for(int i = 0;i < children.size();i++){
			((SceneObject)target).addAnimator(children.get(i));
		}
	}

	private void show() {
		invoke("setVisible", new ParameterObject(true));
	}

	private void hide() {
		invoke("setVisible", new ParameterObject(false));
	}
	
	
	public SceneObject getView(){
		return (SceneObject) target;
	}

	@Override
	public ParameterObject invoke(String f, ParameterObject... params) {
		if(SET_FRAME.equals(f)){
			// Both bounds arrive as floats and are truncated to int.
			setFrameRange((int)params[0].mFValue, (int)params[1].mFValue);
			return null;
		}
		return target.invoke(f, params);
	}
	
	public void onFrame(int frame){
		// The range is inclusive: with start 10 and end 20, frames 10 through 20 show the target.
		if(frame < startFrame || frame > endFrame){
			hide();
			return;
		}
		show();
		//初始化
		if(frame == startFrame){
			applyState();
		}
	}
}
