/*
 * A scene object whose plane mesh cycles through textures, keeping each image for its frame count
 * of prepare calls before moving to the next and wrapping after the last. create builds the
 * FrameInfo list, in order, from the comma-separated "src" and "frame" properties. Frames must be
 * set before the mesh's first prepare, because prepare indexes into that list.
 */
package com.seltavio.sprite;

import com.cmcm.gl.engine.c3dengine.scene.PlaneMesh;
import com.cmcm.gl.engine.c3dengine.scene.TexturePreparer;
import com.elbelix.camera.EffectContext;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.SceneObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多帧序列动画精灵
 */
public class FrameSequence extends SceneObject {

	public static final String SRC_KEY = "src";
	public static final String FRAME_KEY = "frame";
	
	private PlaneMesh          sprite;
	private List<FrameInfo>    frames;
	private int                currentIndex;
	private boolean            needsInit      = true;
	
	public FrameSequence(EffectContext ctx,float w,float h){
		super(ctx, null);
		setupSprite(w, h);
	}
	
	/**
	 * Returns null for a null scene, and returns the scene unchanged when there are no properties.
	 */
	public static FrameSequence create(EffectContext context,Map<String, String> properties, FrameSequence scene) {
		if(scene == null) return null;
		if(properties == null){
			return scene;
		}
		parseFrames(context, properties,scene);
		applyProperties(properties, scene);
		return scene;
	}
	
	private void setupSprite(float w,float h){
		sprite = new PlaneMesh(w,h){
			@Override
			public void prepare(TexturePreparer preparer) {
				// The first prepare binds the current image's texture and counts that frame.
				if (needsInit) {
					FrameInfo frameInfo = frames.get(currentIndex);
					texture(frameInfo.getCache(sceneContext, sprite));
					frameInfo.advanceFrame();
					needsInit = false;
				} else {
					FrameInfo frameInfo = frames.get(currentIndex);
					// For frames [a:3, b:2], prepares show a, a, a, then b, b, then a again. When
					// a count reaches its total, it is reset and the next image's texture is
					// bound.
					if (frameInfo.getCurrentFrame() == frameInfo.getFrameCount()) {
						frameInfo.resetFrame();
						currentIndex++;
						if(currentIndex == frames.size()){
							// 退回到第一个frameInfo
							currentIndex = 0;
						}
						frameInfo = frames.get(currentIndex);

						texture(frameInfo.getCache(sceneContext, sprite));
					}
					frameInfo.advanceFrame();
				}
				super.prepare(preparer);
			}
		};
		setSceneNode(sprite);
	}
	
	private static void parseFrames(EffectContext context, Map<String, String> properties,FrameSequence scene) {
		List<FrameInfo> result = new ArrayList<FrameInfo>();
		
		// Resource names are used as written, while frame counts are trimmed before parsing.
		String [] srcArray = properties.containsKey(SRC_KEY) ? properties.get(SRC_KEY).split(",") : null;
		
		String [] frameArray = properties.containsKey(FRAME_KEY) ? properties.get(FRAME_KEY).split(",") : null;
		
		if(frameArray != null){
			for(int i = 0;i < frameArray.length;i++){
				frameArray[i] = frameArray[i].trim();
			}
		}
		
		// Both keys are needed here. Each src entry pairs with the frame entry at the same
		// position, so the frame list needs at least as many entries, each an integer.
		for(int i = 0; i < srcArray.length; i++){
			FrameInfo info = new FrameInfo();
			info.setResourceName(srcArray[i]);
			int frame = Integer.parseInt(frameArray[i]);
			info.setFrameCount(frame);			
			result.add(info);
		}
		
		scene.setFrames(result);
	}
	
	public void setFrames(List<FrameInfo> frames){
		this.frames = frames;
	}
}
