/*
 * Shows a GravityTexture loaded from an asset and feeds it the device gravity. The constructor
 * builds the texture, makes it the scene node and registers a sensor listener. Each sensor event
 * is rotated from device axes into screen axes for the current display rotation and pushed to the
 * texture. Each visible draw also passes the gravity mode. The setGravity script command sets the
 * gravity directly from two floats.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.WindowManager;

import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.cmcm.gl.engine.c3dengine.texture.gravity.GravityTexture;
import com.elbelix.camera.EffectContext;
import com.elbelix.camera.TouchManager;
import com.welrovan.theme.resource.LayoutState;

import theme_engine.script.CommandParser.ParameterObject;

public class GravityNode extends BaseEffect {
	private static final String SET_GRAVITY_COMMAND = "setGravity";

	private GravityTexture gravityTexture;
	/**
	 * A single buffer, reused for every sensor event and handed to the texture each time.
	 */
	private float[] gravity = new float[3];
	/**
	 * A mode of -1 stands for the layout cell size and is resolved at draw time; both modes are 0
	 * until setGravityMode is called.
	 */
	private int gravityModeX;
	private int gravityModeY;

	public GravityNode(EffectContext context, String assetsPath) {
		super(context);
		gravityTexture = createGravityTexture(context, assetsPath);
		setSceneNode(gravityTexture);
		registerSensorListener();
	}

	public void setGravityMode(int x, int y) {
		gravityModeX = x;
		gravityModeY = y;
	}

	private void registerSensorListener() {
		TouchManager.SensorListener listener = new TouchManager.SensorListener() {

			@Override
			public void onSensorChanged(float[] values) {
				// A null event is ignored without touching the texture.
				if (values == null) {
					return;
				}
				WindowManager wm = (WindowManager) EngineBase.getAppContext()
						.getSystemService(Context.WINDOW_SERVICE);
				// map the sensor axes onto the screen axes for the current rotation
				switch (wm.getDefaultDisplay().getRotation()) {
				// Example: with the display at ROTATION_90, sensor values (3, 7) become gravity
				// (-7, 3). Any other rotation value leaves the buffer as it was before it is sent
				// again.
				case Surface.ROTATION_90:
					gravity[0] = -values[1];
					gravity[1] = values[0];
					break;
				case Surface.ROTATION_270:
					gravity[0] = values[1];
					gravity[1] = -values[0];
					break;
				case Surface.ROTATION_180:
					gravity[0] = -values[0];
					gravity[1] = -values[1];
					break;
				case Surface.ROTATION_0:
					gravity[0] = values[0];
					gravity[1] = values[1];
					break;
				default:
					break;
				}

				gravityTexture.setGravity(gravity);
			}
		};
		// 9 is the gravity sensor type
		context.getTouchManager().addSensorListener(listener, 9);
	}

	private GravityTexture createGravityTexture(EffectContext context,
			String path) {
		// Bitmaps that the texture asks for are loaded through the effect context's resource
		// loader.
		GravityTexture gravityTexture = new GravityTexture() {
			@Override
			public Bitmap loadBitmap(String url) {
				return GravityNode.this.effectContext.getResourceLoader()
						.loadBitmap(url);
			}

		};
		// If the asset cannot be read, the error is printed and the texture is returned with no
		// source set, so construction still completes.
		try {
			gravityTexture.setSource(context.getResourceLoader().readAsset(path));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gravityTexture;
	}

	@Override
	public void drawIfVisible() {
		super.drawIfVisible();
		// Example: with gravityModeX -1 the texture gets LayoutState.LayoutParams.cellWidth; any
		// other value is passed through unchanged.
		int x = gravityModeX == -1 ? LayoutState.LayoutParams.cellWidth
				: gravityModeX;
		int y = gravityModeY == -1 ? LayoutState.LayoutParams.cellHeight
				: gravityModeY;
		gravityTexture.setGravityMode(x, y);
	}

	@Override
	public ParameterObject invoke(String name, ParameterObject... objects) {
		// Needs at least two arguments, else ArrayIndexOutOfBoundsException; it returns null
		// without calling super.invoke.
		if (SET_GRAVITY_COMMAND.equals(name)) {
			gravityTexture.setGravity(objects[0].mFValue, objects[1].mFValue);
			return null;
		} else {
			return super.invoke(name, objects);
		}
	}
}
