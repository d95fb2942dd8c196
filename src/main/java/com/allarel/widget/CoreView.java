/*
 * Drives a theme script from the render loop and from input events; attach must run first, because
 * it fetches the script engine, creates an executor and registers this object under the theme
 * node's name. For each handler the script defines, attach registers a listener that copies the
 * event's values into executor variables and then runs that handler. Each frame, drawFrame eases
 * the alpha toward a target chosen by the layout index. While the alpha is above zero it draws the
 * background and calls applyCanvasState, which pushes changed size and alpha into script globals
 * and runs the script's draw hooks. syncCore then replays the layout position as touch events on a
 * hit node.
 */
package com.allarel.widget;

import android.opengl.GLES20;

import com.cmcm.gl.engine.c3dengine.util.CoordinateConverter;
import com.cmcm.gl.engine.c3dengine.display.Viewport;
import com.elbelix.camera.EffectContext;
import com.elbelix.camera.TouchManager;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.SceneObject;
import com.welrovan.theme.resource.LayoutState;
import com.elbelix.engine.widget.SensorFunctions;
import com.elbelix.engine.widget.VariableStore;

import theme_engine.model.ThemeNode;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptEngine;
import theme_engine.script.ScriptFunction;

public class CoreView extends ComponentGroup implements ScriptFunction {

	/**
	 * Script function run each frame when no event hub is set.
	 */
	private static final String DRAW_CORE_NAME = "drawCore";

	private float targetAlpha = 1.0f;// 目标透明度
	private float currentAlpha = 1.0f;// 当前实际透明度

	private boolean initialized;

	/**
	 * Starts at 0 and applyCanvasState is only reached with alpha above 0, so the first call
	 * always publishes the alpha.
	 */
	protected float coreAlpha;

	/**
	 * True between the synthetic touch-down and touch-up that syncCore sends to coreNode; while
	 * true, coreNode is non-null.
	 */
	private boolean coreAttached = false;// 是否已绑定核心节点

	private SceneObject coreNode = null;// 绑定的节点

	/**
	 * Zero until the first frame, so the first applyCanvasState call publishes the real size.
	 */
	protected int canvasWidth = 0;
	protected int canvasHeight = 0;
	private TouchManager.IconDragListener iconDragListener;
	private TouchManager.SensorListener sensorListener;
	private VariableStore.VariableListener settingsListener;
	private ScriptEngine scriptEngine;
	/**
	 * Executor created in attach; every handler and variable write for this element goes through
	 * it.
	 */
	private int scriptHandle;
	private String elementName;

	public CoreView(EffectContext context) {
		super(context);
	}

	/**
	 * Needs attach to have run, since scriptEngine is only assigned there. Only values that differ
	 * from the cached ones are pushed to the script, so an unchanged frame costs no parameter
	 * writes.
	 */
	public void applyCanvasState(int width, int height, float alpha) {
		if (coreAlpha != alpha) {
			coreAlpha = alpha;
			scriptEngine.setGlobalParameter("CORE_ALPHA", new ParameterObject(alpha));
			scriptEngine.setGlobalParameter("coreCurrentAlpha", new ParameterObject(alpha));

			scriptEngine.setExecutorVariable(scriptHandle, "drawCore_CoreCurrentAlpha", new ParameterObject(alpha));
		}

		if (canvasWidth != width) {
			canvasWidth = width;
			scriptEngine.setGlobalParameter("CANVAS_WIDTH", new ParameterObject(width));
			// Scale relative to a 1080-wide canvas, e.g. width 720 gives 0.667, while the
			// 540-based scale below gives 1.333.
			float sx = width / 1080.0f;
			scriptEngine.setGlobalParameter("CANVAS_SCALEXXHDPI", new ParameterObject(sx));
			scriptEngine.setGlobalParameter("CANVAS_SCALE_FROM540", new ParameterObject(width / 540.0f));
			scriptEngine.setGlobalParameter("canvasWidth", new ParameterObject(width));
			scriptEngine.setGlobalParameter("canvasScaleXXHDPI", new ParameterObject(sx));

			scriptEngine.setExecutorVariable(scriptHandle, "drawCore_width", new ParameterObject(width));
		}

		if (canvasHeight != height) {
			canvasHeight = height;
			scriptEngine.setGlobalParameter("CANVAS_HEIGHT", new ParameterObject(height));

			scriptEngine.setExecutorVariable(scriptHandle, "drawCore_height", new ParameterObject(height));
			scriptEngine.setGlobalParameter("canvasHeight", new ParameterObject(height));
		}

		// Runs after the size and alpha globals are set, so the script's init sees the current
		// canvas values.
		if (!initialized) {
			initialized = true;
			scriptEngine.runFunctionIn(scriptHandle, elementName, "init");
		}

		// Without a hub the script draws through drawCore; with one, onDrawStart is preferred and
		// onUpdate is the fallback, and the hub's listener is released after the call.
		if (getEventHub() == null) {
			scriptEngine.runFunctionIn(scriptHandle, elementName, DRAW_CORE_NAME);
		} else {

			if (scriptEngine.hasFunctionBody(elementName, "onDrawStart")) {
				scriptEngine.runFunctionIn(scriptHandle, elementName, "onDrawStart");
			} else if (scriptEngine.hasFunctionBody(elementName, "onUpdate")) {
				scriptEngine.runFunctionIn(scriptHandle, elementName, "onUpdate");
			}

			getEventHub().releaseListener();
		}
	}

	/**
	 * 同步核心触摸
	 */
	private void syncCore() {
		// Turns the layout position into a down, move, up sequence on one scene node.
		if (getEventHub() == null)
			return;

		// A hit test runs only while nothing is attached; the layout's left and top are converted
		// to GL coordinates first.
		if (LayoutState.isPlaced() && !coreAttached) {
			float[] pos = CoordinateConverter.toGl(LayoutState.getLeft(), LayoutState.getTop());
			coreNode = getEventHub().getHitTarget(pos[0], pos[1]);
		}

		// The first frame with a hit sends onTouchDown and later frames send onTouchMove. Once the
		// layout is no longer placed, or no node was hit, an attached node gets onTouchUp and is
		// dropped.
		if (LayoutState.isPlaced() && coreNode != null) {
			if (!coreAttached) {
				coreAttached = true;
				coreNode.getTouchListener().onTouchDown(LayoutState.getLeft(), LayoutState.getTop());
			} else {
				coreNode.getTouchListener().onTouchMove(LayoutState.getLeft(), LayoutState.getTop());
			}
		} else if (coreAttached) {
			coreAttached = false;
			coreNode.getTouchListener().onTouchUp(LayoutState.getLeft(), LayoutState.getTop());
			coreNode = null;
		}
	}

	/**
	 * 渲染
	 */
	public final void drawFrame(int width, int height, float mWidth, float mHeight, float[] bgColor) {
		// 有深度测试的图元时才清除深度缓冲
		if (hasInteractive()) {
			// Depth is cleared only when some child uses depth testing.
			GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
		}

		// 变更滑屏目标的透明度
		if (LayoutState.getIndex() == 3) {
			targetAlpha = 0.0f;
		} else if (LayoutState.getIndex() == 0) {
			targetAlpha = 1.0f;
		}

		// 过渡动画
		currentAlpha += (targetAlpha - currentAlpha) * 0.15f;
		if (Math.abs(currentAlpha - targetAlpha) < 0.01) {
			currentAlpha = targetAlpha;
		}

		// 透明度大于0时才绘制
		if (currentAlpha > 0) {
			// The alpha is scaled to 0–255, e.g. 0.5 gives 127.5.
			context.getRenderer().drawBackground(bgColor, 255 * currentAlpha);
			applyCanvasState(width, height, currentAlpha);
		}

		syncCore();
	}

	/**
	 * 绑定主题
	 */
	public void attach(ThemeNode core) {
		scriptEngine = context.getScriptEngine();
		scriptHandle = scriptEngine.createExecutor();

		// 创建callback
		elementName = core.getName();
		// Registers this object as the script function for the element name; invoke answers every
		// call with null.
		scriptEngine.getRegistry().register(elementName, this);
		// Only onIconStartDrag is checked here; the end callback runs onIconEndDrag whether or not
		// the script defines it.
		if (scriptEngine.hasFunctionBody(elementName, "onIconStartDrag")) {
			iconDragListener = new TouchManager.IconDragListener() {
				@Override
				public void onStartDrag() {
					scriptEngine.runFunctionIn(scriptHandle, elementName, "onIconStartDrag");
				}

				@Override
				public void onEndDrag() {
					scriptEngine.runFunctionIn(scriptHandle, elementName, "onIconEndDrag");
				}
			};
			context.getTouchManager().addIconDragListener(iconDragListener);
		}

		if (scriptEngine.hasFunctionBody(elementName, "onSensorChanged")) {
			sensorListener = new TouchManager.SensorListener() {
				@Override
				public void onSensorChanged(float[] values) {
					// Reads indices 0–2, so a non-null array must hold at least three values.
					if (values != null) {
						scriptEngine.setExecutorVariable(scriptHandle, "onSensorChanged_sensorX",
								new ParameterObject(values[0]));
						scriptEngine.setExecutorVariable(scriptHandle, "onSensorChanged_sensorY",
								new ParameterObject(values[1]));
						scriptEngine.setExecutorVariable(scriptHandle, "onSensorChanged_sensorZ",
								new ParameterObject(values[2]));
						scriptEngine.runFunctionIn(scriptHandle, elementName, "onSensorChanged");
					}
				}
			};
			context.getTouchManager().addSensorListener(sensorListener, android.hardware.Sensor.TYPE_GRAVITY);
		}

		// This reuses the sensorListener field, so if both sensor handlers exist the field ends up
		// holding the rotation-vector listener.
		if (scriptEngine.hasFunctionBody(elementName, "onRotationVectorSensorChanged")) {
			sensorListener = new TouchManager.SensorListener() {
				@Override
				public void onSensorChanged(float[] values) {
					if (values != null) {
						// The script gets the raw rotation vector plus the three angles in degrees
						// from SensorFunctions.
						scriptEngine.setExecutorVariable(scriptHandle, "onRotationVectorSensorChanged_value",
								new ParameterObject(values));
						float[] angles = SensorFunctions.rotationXYZDegrees(values);

						scriptEngine.setExecutorVariable(scriptHandle, "onRotationVectorSensorChanged_x",
								new ParameterObject(angles[0]));
						scriptEngine.setExecutorVariable(scriptHandle, "onRotationVectorSensorChanged_y",
								new ParameterObject(angles[1]));
						scriptEngine.setExecutorVariable(scriptHandle, "onRotationVectorSensorChanged_z",
								new ParameterObject(angles[2]));
						scriptEngine.runFunctionIn(scriptHandle, elementName, "onRotationVectorSensorChanged");
					}
				}
			};
			context.getTouchManager().addSensorListener(sensorListener, android.hardware.Sensor.TYPE_ROTATION_VECTOR);
		}

		if (scriptEngine.hasFunctionBody(elementName, "onDesktopEffectStart")) {
			TouchManager.DesktopEffectListener desktopEffectListener = new TouchManager.DesktopEffectListener() {

				@Override
				public void onStart() {
					scriptEngine.runFunctionIn(scriptHandle, elementName, "onDesktopEffectStart");
				}

				@Override
				public void onEnd() {
					scriptEngine.runFunctionIn(scriptHandle, elementName, "onDesktopEffectEnd");
				}
			};
			context.getTouchManager().addDesktopEffectListener(desktopEffectListener);
		}

		if (scriptEngine.hasFunctionBody(elementName, "onTouchMove")
				|| scriptEngine.hasFunctionBody(elementName, "onTouchDown")
				|| scriptEngine.hasFunctionBody(elementName, "onTouchUp")) {

			TouchManager.TouchListener touchListener = new TouchManager.TouchListener() {

				@Override
				public void onTouchDown(float x, float y) {
					scriptEngine.setExecutorVariable(scriptHandle, "onTouchDown_x", new ParameterObject(x));
					scriptEngine.setExecutorVariable(scriptHandle, "onTouchDown_y", new ParameterObject(y));

					// GL x is shifted by the viewport origin and GL y is flipped from the screen
					// height, e.g. a screen height of 1920 and y = 100 give 1820.
					scriptEngine.setExecutorVariable(scriptHandle, "onTouchDown_x_GL", new ParameterObject(x
							- Viewport.originX));
					scriptEngine.setExecutorVariable(scriptHandle, "onTouchDown_y_GL", new ParameterObject(Viewport.screenHeight
							- y));

					scriptEngine.runFunctionIn(scriptHandle, elementName, "onTouchDown");
				}

				@Override
				public void onTouchUp(float x, float y) {
					scriptEngine.setExecutorVariable(scriptHandle, "onTouchUp_x", new ParameterObject(x));
					scriptEngine.setExecutorVariable(scriptHandle, "onTouchUp_y", new ParameterObject(y));

					scriptEngine.setExecutorVariable(scriptHandle, "onTouchUp_x_GL", new ParameterObject(x
							- Viewport.originX));
					scriptEngine.setExecutorVariable(scriptHandle, "onTouchUp_y_GL", new ParameterObject(Viewport.screenHeight
							- y));

					scriptEngine.runFunctionIn(scriptHandle, elementName, "onTouchUp");
				}

				@Override
				public void onTouchMove(float x, float y) {
					scriptEngine.setExecutorVariable(scriptHandle, "onTouchMove_x", new ParameterObject(x));
					scriptEngine.setExecutorVariable(scriptHandle, "onTouchMove_y", new ParameterObject(y));

					scriptEngine.setExecutorVariable(scriptHandle, "onTouchMove_x_GL", new ParameterObject(x
							- Viewport.originX));
					scriptEngine.setExecutorVariable(scriptHandle, "onTouchMove_y_GL", new ParameterObject(Viewport.screenHeight
							- y));

					scriptEngine.runFunctionIn(scriptHandle, elementName, "onTouchMove");
				}

			};
			context.getTouchManager().addTouchListener(touchListener);
		}

		// 添加动态数据监听
		if (scriptEngine.hasFunctionBody(elementName, "onSettingsChange")) {
			settingsListener = new VariableStore.VariableListener() {
				@Override
				public void onChanged(String variableName) {
					scriptEngine.setExecutorVariable(scriptHandle, "onSettingsChange_name", new ParameterObject(
							variableName));
					scriptEngine.runFunctionIn(scriptHandle, elementName, "onSettingsChange");
				}
			};
			VariableStore.getInstance().addListener(settingsListener);
		}

		// The destroy callback runs the function spelled onDestory, the same spelling checked
		// here, so the script must define it under that name.
		if (scriptEngine.hasFunctionBody(elementName, "onCreate") || scriptEngine.hasFunctionBody(elementName, "onPause")
				|| scriptEngine.hasFunctionBody(elementName, "onResume")
				|| scriptEngine.hasFunctionBody(elementName, "onDestory")) {

			TouchManager.LifecycleListener lifecycleListener = new TouchManager.LifecycleListener() {
				@Override
				public void onCreate() {
					scriptEngine.runFunctionIn(scriptHandle, elementName, "onCreate");
				}

				@Override
				public void onResume() {
					scriptEngine.runFunctionIn(scriptHandle, elementName, "onResume");
				}

				@Override
				public void onPause() {
					scriptEngine.runFunctionIn(scriptHandle, elementName, "onPause");

				}

				@Override
				public void onDestroy() {
					scriptEngine.runFunctionIn(scriptHandle, elementName, "onDestory");
				}
			};

			context.getTouchManager().addLifecycleListener(lifecycleListener);
		}
	}

	/** The settings store outlives the view, so its listener is taken off here. */
	@Override
	public void release() {
		VariableStore.getInstance().removeListener(settingsListener);
		super.release();
	}

	/**
	 * Returns null for every function name and parameter list.
	 */
	@Override
	public ParameterObject invoke(String funcName, ParameterObject... parameters) {
		return null;
	}

}
