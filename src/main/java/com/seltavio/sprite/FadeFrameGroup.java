/*
 * Sorts frame sprites into three lists (fade-in, main loop and fade-out) and drives them from one
 * shared frame counter that beforeDraw advances once per call. Script calls arrive through invoke.
 * addChild files each sprite under the current dividingIndex, so setDividingIndex has to come
 * before the addChild calls it should affect. On the first draw after setup, beforeDraw settles
 * which phases can run. It then feeds fade-in sprites for fadeInAniFrame frames and switches to
 * the main loop, which wraps the counter at repeatFrameNumber. Fade-out sprites get the same
 * counter value as whichever phase is running.
 */
package com.seltavio.sprite;

import com.elbelix.camera.EffectContext;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ContainerNode;

import java.util.ArrayList;
import java.util.List;

import theme_engine.script.CommandParser.ParameterObject;

/**
 * 多帧序列动画容器
 */
public class FadeFrameGroup extends ContainerNode {
	
	public static final String ADD_CHILD                    = "addChild";
	public static final String SET_REPEAT_FRAME_NUMBER      = "setRepeatFrameNumber";
	public static final String RESET_FRAME_INDEX            = "resetFrameIndex";
	public static final String SET_DIVIDING_INDEX           = "setDividingIndex";
	public static final String SET_DRAW_FADE_IN             = "setDrawFadeIn";
	public static final String SET_DRAW_FADE_OUT            = "setDrawFadeOut";
	public static final String SET_FADE_IN_ANI_FRAME        = "setFadeInAniFrame";
	public static final String GET_DRAW_FADE_IN_FINISH      = "getDrawFadeInFinish";

	private List<FrameSprite> mainSprites         = new ArrayList<FrameSprite>();
	private List<FrameSprite> fadeInSprites       = new ArrayList<FrameSprite>();
	private List<FrameSprite> fadeOutSprites      = new ArrayList<FrameSprite>();

	/**
	 * Length of the main loop in frames; the counter wraps to 0 when it reaches this value.
	 */
	private int repeatFrameNumber = 500;
	/**
	 * Selects the list for sprites added next: 0 is fade-in, 1 is main, 2 is fade-out.
	 */
	private int dividingIndex     = 1;
	private int fadeInAniFrame    = 0;
	private boolean drawFadeIn    = true;
	private boolean drawFadeOut   = false;
	private boolean repeatPhase   = false;
	private boolean fadeInFinished= false;
	private boolean initialized   = false;
	private int  frameCounter     = 0;

	public FadeFrameGroup(EffectContext ctx) {
		super(ctx);
	}
	
	// 将当前帧分发到列表
	private void applyFrameToList(int frame, List<FrameSprite> list) {
		for(FrameSprite sprite : list){
			sprite.onFrame(frame);
		}
	}
	
	@Override
	public void beforeDraw() {
		super.beforeDraw();
		// setDrawFadeIn(true) and setDrawFadeOut clear initialized, so these checks run again on
		// the next draw.
		if(!initialized){
			// 如果开始画淡入但是淡入列表是空或者淡入帧数为零，则从帧0开始画
			if (fadeInSprites.size() == 0 || fadeInAniFrame == 0) {
				drawFadeIn = false;
				fadeInFinished = true;
				repeatPhase = true;
			}
			if (fadeOutSprites.size() == 0) {
				drawFadeOut = false;
			}
			initialized = true;
		}
		
		// 入场动画
		if (drawFadeIn) {
			// With fadeInAniFrame 30, counters 0 to 29 drive fade-in. At 30 the counter is reset
			// first, so in that same draw fade-in and main sprites both receive frame 0.
			if(frameCounter >= fadeInAniFrame){
				frameCounter = 0;
				drawFadeIn = false;
				repeatPhase = true;
				fadeInFinished = true;
			}
			applyFrameToList(frameCounter, fadeInSprites);
		}

		// 循环动画
		if (repeatPhase) {
			// With 500 frames, the counter runs 0 to 499 and is set back to 0 when it reaches 500.
			if(frameCounter >= repeatFrameNumber){
				frameCounter = 0;
			}
			// While fade-in is still active, main sprites get -1. This is below any non-negative
			// start frame, so FrameSprite.onFrame hides them.
			applyFrameToList(drawFadeIn ? -1 : frameCounter, mainSprites);
		}

		// 出场动画
		if (drawFadeOut) {
			applyFrameToList(frameCounter, fadeOutSprites);
		}
		
		// 更新当前帧
		frameCounter++;
	}

	public void resetFrameIndex() {
		frameCounter = 0;
	}

	public boolean getDrawFadeInFinish() {
		return fadeInFinished;
	}

	@Override
	public ParameterObject invoke(String f, ParameterObject... params) {
		// Numeric arguments come from mFValue and are truncated to int. Booleans come from
		// mBValue. Any other name falls through to the container's own invoke.
		if(ADD_CHILD.equals(f)) {
			for(int i = 0;i < params.length;i++){
				// Each argument's mOValue must hold a FrameSprite, or the cast throws.
				FrameSprite sprite = (FrameSprite) params[i].mOValue;
				setPrepareListener(sprite);
			}
			return null;
		} else if(SET_REPEAT_FRAME_NUMBER.equals(f)) {
			setRepeatFrameNumber((int) params[0].mFValue);
			return null;
		} else if(RESET_FRAME_INDEX.equals(f)) {
			resetFrameIndex();
			return null;
		} else if(SET_DIVIDING_INDEX.equals(f)) {
			setDividingIndex((int) params[0].mFValue);
			return null;
		} else if(SET_DRAW_FADE_IN.equals(f)) {
			setDrawFadeIn(params[0].mBValue);
			return null;
		} else if(SET_DRAW_FADE_OUT.equals(f)) {
			setDrawFadeOut(params[0].mBValue);
			return null;
		} else if(SET_FADE_IN_ANI_FRAME.equals(f)) {
			setFadeInAniFrame((int) params[0].mFValue);
			return null;
		} else if(GET_DRAW_FADE_IN_FINISH.equals(f)) {
			return new ParameterObject(getDrawFadeInFinish());
		}
		
		return super.invoke(f, params);
	}

	public void setPrepareListener(FrameSprite sprite) {
		List<FrameSprite> sprites = null;
		// An index outside 0 to 2 still attaches the view as a child, but puts the sprite in no
		// list, so it never receives frames.
		switch (dividingIndex) {
		case 0:
			fadeInSprites.add(sprite);
			sprites = fadeInSprites;
			break;
		case 1:
			mainSprites.add(sprite);
			sprites = mainSprites;
			break;
		case 2:
			fadeOutSprites.add(sprite);
			sprites = fadeOutSprites;
			break;
		}
		super.addChild(sprite.getView());
	}

	/**
	 * Turning fade-in on reopens it and forces re-initialization. The frame counter is left as is,
	 * so callers pair this with resetFrameIndex.
	 */
	public void setDrawFadeIn(boolean value) {
		drawFadeIn = value;
		if (drawFadeIn) {
			fadeInFinished = false;
			initialized = false;
		}
	}

	public void setDividingIndex(int index) {
		dividingIndex = index;
	}

	public void setRepeatFrameNumber(int number) {
		repeatFrameNumber = number;
	}

	/**
	 * Either value forces re-initialization, which also re-checks whether fade-in can run.
	 */
	public void setDrawFadeOut(boolean value) {
		drawFadeOut = value;
		initialized = false;
	}

	public void setFadeInAniFrame(int frame) {
		fadeInAniFrame = frame;
	}
}
