/*
 * Provides a plane mesh sized to a design sketch and converts the effect's current position from
 * sketch coordinates into centred coordinates relative to that plane. The sketch size comes from
 * the command's two arguments or from the 540x960 or 1080x1920 presets. Built with -1 for both
 * sizes, the plane takes the layout cell size at draw time.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.cmcm.gl.engine.c3dengine.scene.PlaneMesh;
import com.elbelix.camera.EffectContext;
import com.welrovan.theme.resource.LayoutState.LayoutParams;

import theme_engine.script.CommandParser.ParameterObject;

public class CoordinateConverter extends BaseEffect {
	//keys
	public static final String CONVERT_SKETCH_KEY = "convertCoordinateFromSketch";
	public static final String CONVERT_SKETCH540_KEY = "convertCoordinateFromSketch540";
	public static final String CONVERT_SKETCH1080_KEY = "convertCoordinateFromSketch1080";
	public static final int DEFAULT_INDEX = -1;
	public static final int ALT_INDEX = -2;
	public static final int NONE_INDEX = -1;
	
	protected PlaneMesh sketchLayer;
	protected float sketchWidth = 0.f;
	protected float sketchHeight = 0.f;
	
	public CoordinateConverter(EffectContext sceneContext, float w, float h) {
		super(sceneContext, null);
		sketchWidth = w;
		sketchHeight = h;
		// w and h are the constructor arguments captured by the anonymous subclass. They stay -1
		// even after the fields are overwritten, so the resize runs again on every draw start.
		sketchLayer = new PlaneMesh(sketchWidth, sketchHeight) {
			public void onDrawStart() {
				super.onDrawStart();
				if(w == NONE_INDEX && h == NONE_INDEX) {
					CoordinateConverter.this.sketchWidth = LayoutParams.cellWidth;
					CoordinateConverter.this.sketchHeight = LayoutParams.cellHeight;
					resize(CoordinateConverter.this.sketchWidth, CoordinateConverter.this.sketchHeight);
				}
			}
		};
		setSceneNode(sketchLayer);
	}
	
	// maps a position given in sketch coordinates (top-left origin, y down) to centered coordinates
	private void centerInSketch(float sketchWidth, float sketchHeight) {
		// Example with a 540-wide plane and a 1080-wide sketch: x = 100 gives 100 - 540 + 270 =
		// -170.
		getPosition().x = getPosition().x - sketchWidth/2f + this.sketchWidth/2f;
		// Y is flipped. With a 1920-high sketch and a 1920-high plane, y = 100 gives 960 - 100 -
		// 960 = -100.
		getPosition().y = sketchHeight/2f - getPosition().y - this.sketchHeight/2f;
	}
	
	public ParameterObject handleCommand(String name, ParameterObject ...args) {
		float sketchWidth;
		float sketchHeight;
		
		// The generic command needs two float arguments, width then height.
		if (CONVERT_SKETCH_KEY.equals(name)) {
			sketchWidth = args[0].mFValue;
			sketchHeight = args[1].mFValue;
		} else if (CONVERT_SKETCH540_KEY.equals(name)) {
			sketchWidth = 540;
			sketchHeight = 960;
		} else if (CONVERT_SKETCH1080_KEY.equals(name)) {
			sketchWidth = 1080;
			sketchHeight = 1920;
		} else {
			return super.handleCommand(name, args);
		}
		centerInSketch(sketchWidth, sketchHeight);
		// Converted commands return null and are not forwarded to super.
		return null;
	}
}
