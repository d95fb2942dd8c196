/*
 * Shows a wipe-water rectangle as the scene node, with wipe timing and brush width read from the
 * parameter map. A touch listener forwards touch down, move and up to the rectangle. A layer built
 * with -1 for both sizes is sized to the screen at draw time instead of at construction.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.cmcm.gl.engine.c3dengine.core.Screen;
import com.cmcm.gl.engine.c3dengine.widget.WipeWaterRectangle;
import com.elbelix.camera.EffectContext;
import com.elbelix.engine.core.touch.TouchListener;

import java.util.Map;

public class WipeWaterLayer extends BaseEffect {
	public static final String INTERVAL_KEY = "interval";
	public static final String EACH_INTERVAL_KEY = "eachInterval";
	public static final String PAINT_WIDTH_KEY = "paintWidth";
	
	public static final int NOT_SET = -1;
	public static final int INVALID = -2;
	
	public static final int UNSET = -1;

	private WipeWaterRectangle wipeRect;
	private float rectWidth = 0;
	private float rectHeight = 0;
	
	public WipeWaterLayer(EffectContext sceneContext, float width, float height) {
		super(sceneContext, null);
		rectWidth = width;
		rectHeight = height;
		// When both sizes are NOT_SET, every draw start resizes the rectangle to the current
		// screen size.
		wipeRect = new WipeWaterRectangle() {
			public void onDrawStart() {
				super.onDrawStart();
				if(rectWidth == NOT_SET && rectHeight == NOT_SET) {
					setSize(Screen.width, Screen.height);
				}
			}
		};
		setSceneNode(wipeRect);
		// If only one size is NOT_SET, no size is applied here, and the draw-time fallback does
		// not apply either because it needs both.
		if(rectWidth == NOT_SET || rectHeight == NOT_SET) {
			return;
		}
		wipeRect.setSize(rectWidth, rectHeight);
	}
	
	public static WipeWaterLayer parse(Map<String, String> params, WipeWaterLayer wipeWaterLayer) {
		// Generic properties are applied first, then each optional integer key. A non-numeric
		// value makes Integer.parseInt throw NumberFormatException.
		applyProperties(params, wipeWaterLayer);
		if(params.containsKey(INTERVAL_KEY)) {
			String interval = params.get(INTERVAL_KEY);
			wipeWaterLayer.setInterval(Integer.parseInt(interval));
		}
		if(params.containsKey(EACH_INTERVAL_KEY)) {
			// The eachInterval value goes to setEachSeconds.
			String seconds = params.get(EACH_INTERVAL_KEY);
			wipeWaterLayer.setEachSeconds(Integer.parseInt(seconds));
		}
		if(params.containsKey(PAINT_WIDTH_KEY)) {
			String width = params.get(PAINT_WIDTH_KEY);
			wipeWaterLayer.setPaintWidth(Integer.parseInt(width));
		}
		return wipeWaterLayer;
	}
	
	public void onReset() {
		if(wipeRect == null) return;
		wipeRect.reset();
	}

	public void setInterval(int interval) {
		wipeRect.setIntervalSeconds(interval);
	}
	
	public void bindTouchListener(String jar_name) {
		super.bindTouchListener(jar_name);
		TouchListener touchListener = new TouchListener() {
			public void onTouchDown(float x, float y) {
				wipeRect.touchDown(x, y);
			}

			public void onTouchUp(float x, float y) {
				// Touch up ignores the coordinates it receives.
				wipeRect.touchUp();
			}

			public void onTouchMove(float x, float y) {
				wipeRect.touchMove(x, y);
			}
		};
		// passThrough is set to false on this listener before it is registered.
		touchListener.passThrough = false;
		// Each call registers a new listener, so binding twice adds two listeners.
		sceneContext.getTouchManager().addTouchListener(touchListener);   
	}
	
	public void setPaintWidth(int width) {
		wipeRect.setPaintWidth(width);
	}
	
	public void setEachSeconds(int seconds) {
		wipeRect.setEachSeconds(seconds);
	}
}
