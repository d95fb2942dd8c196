/*
 * Builds a camera preview scene node from string parameters, using defaults for any missing key,
 * and maps script command names onto preview operations. Parsing happens once in parse. After
 * that, commands reach handleCommand, which acts on the same preview node held in the camera
 * field.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.elbelix.camera.EffectContext;
import com.camera.gl.preview.CameraPreviewNode;

import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public class CameraController extends BaseEffect {
	private final CameraPreviewNode camera;

	public static final String MAX_FPS_KEY = "maxFPS";
	public static final String PREVIEW_WIDTH_KEY = "previewWidth";
	public static final String PREVIEW_HEIGHT_KEY = "previewHeight";
	public static final String IS_FRONT_CAMERA_KEY = "isFrontCamera";
	public static final String COLOR_EFFECT_KEY = "colorEffect";

	public static final String ROTATE_CAMERA_KEY = "rotateCamera";
	public static final String SWITCH_TO_FRONT_KEY = "switchtoFrontCamera";
	public static final String SWITCH_TO_BACK_KEY = "switchtoBackCamera";
	public static final String PAUSE_CAMERA_KEY = "pauseCamera";
	public static final String RESUME_CAMERA_KEY = "resumeCamera";
	public static final String SET_COLOR_EFFECT_KEY = "setColorEffect";
	public static final String TAKE_PICTURE_KEY = "takePicture";
	
	public CameraController(EffectContext sceneContext, MeshBase sceneNode) {
		super(sceneContext, sceneNode);
		// The cast throws ClassCastException if the given node is not a CameraPreviewNode, so a
		// controller always wraps a preview node or null.
		camera = (CameraPreviewNode)sceneNode;
	}
	
	public static CameraController parse(Map<String, String> params, EffectContext sceneContext) {
		// Each missing key falls back to a fixed default: 1080x1920 preview, back camera, 60 fps
		// and colour effect "none". A present but non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		int previewWidth = (params.containsKey(PREVIEW_WIDTH_KEY))?Integer.parseInt(params.get(PREVIEW_WIDTH_KEY)):1080;
		int previewHeight = (params.containsKey(PREVIEW_HEIGHT_KEY))?Integer.parseInt(params.get(PREVIEW_HEIGHT_KEY)):1920;
		boolean isFrontCamera = (params.containsKey(IS_FRONT_CAMERA_KEY))?Boolean.parseBoolean(params.get(IS_FRONT_CAMERA_KEY)):false;
		int maxFps = (params.containsKey(MAX_FPS_KEY))?Integer.parseInt(params.get(MAX_FPS_KEY)):60;
		String colorEffect = (params.containsKey(COLOR_EFFECT_KEY))?params.get(COLOR_EFFECT_KEY):"none";
		CameraPreviewNode cameraPreviewNode = new CameraPreviewNode(previewWidth, previewHeight, false, isFrontCamera, maxFps, colorEffect);
		return new CameraController(sceneContext, cameraPreviewNode);
	}

	/**
	 * Each recognised command acts on the preview. Every command, recognised or not, is then still
	 * forwarded to super, and super's result is returned.
	 */
	public ParameterObject handleCommand(String name, ParameterObject ...args) {
		if(PAUSE_CAMERA_KEY.equals(name)) {
			if(camera != null) camera.closeCamera();
		} else if(RESUME_CAMERA_KEY.equals(name)) {
			if(camera != null) camera.restartPreview();
		} else if(SWITCH_TO_FRONT_KEY.equals(name)) {
			// Camera switches and colour effect changes are each followed by restartPreview, while
			// pause only closes the camera and resume only restarts the preview.
			if(camera != null) {
				camera.setFrontCamera(true);
				camera.restartPreview();
			}
		} else if(SWITCH_TO_BACK_KEY.equals(name)) {
			if(camera != null) {
				camera.setFrontCamera(false);
				camera.restartPreview();
			}
		} else if(ROTATE_CAMERA_KEY.equals(name)) {
			if(camera != null) camera.rotate();
		} else if(SET_COLOR_EFFECT_KEY.equals(name)) {
			if(camera != null) {
				// The command needs at least one argument. An empty args array throws
				// ArrayIndexOutOfBoundsException.
				camera.setColorEffect(args[0].mSValue);
				camera.restartPreview();
			}
		} else if(TAKE_PICTURE_KEY.equals(name)) {
			if(camera != null) {
				camera.capture();
			}
		}
		return super.handleCommand(name, args);
	}
}
