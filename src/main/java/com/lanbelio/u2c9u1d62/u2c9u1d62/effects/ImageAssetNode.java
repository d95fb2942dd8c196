/*
 * Plays an asset through a VideoTexture and acts as that texture's source, handing out a file
 * descriptor for the asset. Only one stream is open at a time: each descriptor request closes the
 * previous stream. The stream stays open so the descriptor remains valid until closeAsset.
 * Lifecycle calls map onto the player: start pauses it, reset resumes it and release frees it.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import android.content.res.AssetFileDescriptor;

import com.cmcm.gl.engine.c3dengine.u2cau640.video.VideoTexture;
import com.elbelix.camera.EffectContext;
import com.welrovan.theme.resource.LayoutState;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public class ImageAssetNode extends BaseEffect implements VideoTexture.VideoSource {
	public static final String SCALE_TYPE_KEY = "scaleType";
	private FileInputStream inputStream;
	private String assetPath;
	private VideoTexture videoTexture;

	public ImageAssetNode(EffectContext context, final float width,
			final float height, String path) {
		super(context);
		assetPath = path;
		videoTexture = new VideoTexture(width, height) {

			@Override
			public void onDrawStart() {
				super.onDrawStart();
				// A size of -1 by -1 means fill one layout cell; the resize runs at every draw
				// start, so it follows later changes to the cell size.
				if (width == -1.0F && height == -1.0F) {
					resize(LayoutState.LayoutParams.cellWidth,
							LayoutState.LayoutParams.cellHeight);
				}
			}

			@Override
			public boolean elementVisible() {
				return true;
			}
		};

		videoTexture.setSource(this);
		setSceneNode(videoTexture);
	}

	@Override
	public AssetFileDescriptor getAssetDescriptor() {
		return null;
	}

	@Override
	public void closeAsset() {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			inputStream = null;
		}
	}

	@Override
	public FileDescriptor getFileDescriptor() {
		// Closing first keeps at most one stream open across repeated requests.
		closeAsset();
		InputStream inputStream = null;
		try {
			inputStream = context.getResourceLoader().open(assetPath);
			if (inputStream != null) {
				// The cast throws ClassCastException for a stream that is not file-backed; the
				// catch then closes that stream and null is returned.
				this.inputStream = (FileInputStream) inputStream;
				return this.inputStream.getFD();
			}
		} catch (Exception e) {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ignored) {
				}
			}
			this.inputStream = null;
		}
		return null;
	}

	@Override
	public ParameterObject invoke(String name, ParameterObject... objects) {
		return super.invoke(name, objects);
	}

	/**
	 * Without the scaleType key the texture keeps its current scale type.
	 */
	public void applyScaleType(Map<String, String> attributes) {
		if (attributes.containsKey(SCALE_TYPE_KEY)) {
			videoTexture.setScaleTypeName(attributes.get(SCALE_TYPE_KEY));
		}
	}

	@Override
	public void onStart() {
		videoTexture.pausePlayer();
	}

	@Override
	public void onReset() {
		videoTexture.resumePlayer();
	}

	@Override
	public void onRelease() {
		videoTexture.releasePlayer();
	}
}
