/*
 * Gathers per-frame rendering statistics and shows them in an on-screen text overlay and in log
 * output. A frame is bracketed by beginFrame, which zeroes the per-frame counters and stamps the
 * start time, and render, which computes elapsed times, logs the named counters and, in list mode,
 * draws the texture ids collected during the frame. updateText builds the overlay string from the
 * same static fields. The overlay TextView is created once in enable and attached to or detached
 * from the engine root view as onKey cycles displayMode.
 */
package com.cmcm.gl.engine;

import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.gl.engine.egl.EglResourceManager;
import com.cmcm.gl.engine.framebuffer.FrameBufferManager;
import com.cmcm.gl.engine.render.draw.RenderHelper;
import com.cmcm.gl.engine.render.draw.TextureQuad;
import com.cmcm.gl.engine.util.EngineLog;
import com.cmcm.gl.engine.util.ObjectPool;

import java.util.ArrayList;

public class RenderDebugger {

	/**
	 * Counters are written directly by other classes or through the count methods below. Those
	 * zeroed in resetCounters start at zero each enabled frame; the context and displayList counts
	 * are not reset here and keep whatever value they were last given.
	 */
	public static int drawCount;
	public static int rnDrawCount;
	public static int areaCount;
	public static int clipCount;
	public static int compositeClipCount;
	public static int twoSideCount;
	public static int matrixCount;
	public static int smatrixCount;
	public static int vMatrixCount;
	public static int modelCount;
	public static int modelContextCount;
	public static int npContextCount;
	public static int rnContextCount;
	public static int clipContextCount;
	public static int commandContextCount;
	public static int displayListCount;
	public static int count3DObj;
	
	/**
	 * Milliseconds, set in render: glTime is measured from markGlStart and totalTime from
	 * beginFrame.
	 */
	public static long glTime;
	public static long totalTime;
	
	/**
	 * Gates almost every method; while false, most counting and timing calls do nothing.
	 */
	private static boolean enabled;
	
	/**
	 * Each list holds pooled items, one per distinct name seen this frame; resetCounters returns
	 * them to the pool.
	 */
	private static ArrayList<CounterItem> viewCounters = new ArrayList<CounterItem>();
	private static ArrayList<CounterItem> commandCounters = new ArrayList<CounterItem>();
	
	/**
	 * Texture ids are added only in MODE_LIST, then drawn and cleared by render.
	 */
	private static ArrayList<Integer> debugIds = new ArrayList<Integer>();
	private static ArrayList<Integer> spareIds = new ArrayList<Integer>();
	
	/**
	 * With both flags false, countViewType and countCommand do nothing and logCounters prints
	 * nothing.
	 */
	private static boolean logCommands = false;
	private static boolean logViewTypes = false;
	private static boolean includeExtraInfo = true;
	
	private static TextView debugView;
	private static FrameLayout.LayoutParams debugLayoutParams;
	
	public static final int MODE_NONE = 0;
	public static final int MODE_LIST = 1;
	public static final int MODE_SUMMARY = 2;
	public static final int MODE_DETAIL = 3;
	public static final int MODE_HIDDEN = 4;
	
	public static int displayMode = MODE_NONE;
	
	/**
	 * Must run before the frame's counting calls, since it wipes the previous frame's counts.
	 */
	public static void beginFrame() {
		if (enabled) {
			resetCounters();
			frameStartTime = System.currentTimeMillis();
		}
	}
	
	public static void markGlStart() {
		if (enabled) {
			glStartTime = System.currentTimeMillis();
		}
	}
	
	public static void markUiStart() {
		if (enabled) {
			uiStartTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Increments even when disabled; only an enabled beginFrame resets it, so the count can carry
	 * over between frames.
	 */
	public static void countModel() {
		modelCount++;
	}
	
	public static void count3DObjects() {
		if(enabled) {
			count3DObj++;
		}
	}
	
	public static void logDraw(String viewType) {
		if(enabled) {
			// Passes zero sizes because a view-type draw has no width or height.
			countCommand(viewType, 0, 0);
			drawCount++;
		}
	}
	
	public static void logCommand(String commandId, int width, int height) {
		if(enabled) {
			countCommand(commandId, width, height);
			drawCount++;
		}
	}
	
	/**
	 * Records the id and then delegates to logCommand, so drawCount rises once per call.
	 */
	public static void logCommandWithId(String commandId, int id, int width, int height) {
		if(enabled) {
			if(displayMode == MODE_LIST) {
				debugIds.add(id);
			}
			logCommand(commandId, width, height);
		}
	}
	
	/**
	 * Linear search by name; the first call for a name creates a pooled item with times set to 1.
	 */
	private static void countViewType(String viewType) {
		if(logViewTypes) {
			boolean found = false;
			for(int i=0; i<viewCounters.size(); i++) {
				CounterItem item = viewCounters.get(i);
				if(item.name.equals(viewType)) {
					item.times++;
					found = true;
					break;
				}
			}
			
			if(!found) {
				CounterItem item = CounterItem.obtain();
				item.name = viewType;
				item.times = 1;
				viewCounters.add(item);
			}
		}
	}
	
	/**
	 * Two calls for "A" sized 10x20 and then 30x40 leave one item with times 2 and log "w:10 h:20
	 * w:30 h:40   ".
	 */
	private static void countCommand(String commandId, int width, int height) {
		if(logCommands) {
			boolean found = false;
			for(int i=0; i<commandCounters.size(); i++) {
				CounterItem item = commandCounters.get(i);
				if(item.name.equals(commandId)) {
					item.times++;
					item.log += "w:"+width+" h:"+height+"   ";
					found = true;
					break;
				}
			}
			
			if(!found) {
				CounterItem item = CounterItem.obtain();
				item.name = commandId;
				item.times = 1;
				item.log = "w:"+width+" h:"+height+"   ";
				commandCounters.add(item);
			}
		}
	}
	
	/**
	 * Items are released to the pool before the lists are cleared, so the next frame reuses them
	 * instead of allocating new ones.
	 */
	private static void resetCounters() {
		areaCount = 0;
		rnDrawCount = 0;
		drawCount = 0;
		modelCount = 0;
		count3DObj = 0;
		clipCount = 0;
		compositeClipCount = 0;
		twoSideCount = 0;
		matrixCount = 0;
		vMatrixCount = 0;
		smatrixCount = 0;
		
		for(int i=0; i<viewCounters.size(); i++) {
			CounterItem.release(viewCounters.get(i));
		}
		
		for(int i=0; i<commandCounters.size(); i++) {
			CounterItem.release(commandCounters.get(i));
		}
		
		viewCounters.clear();
		commandCounters.clear();
	}
	
	private static void logCounters() {

		if (logViewTypes) {
			for(int i=0; i<viewCounters.size(); i++) {
				CounterItem item = viewCounters.get(i);
				EngineLog.print("GLRendererCounter", "---Type View:"+item.name+"  times:"+item.times);
			}
		}

		if (logCommands) {
			for(int i=0; i<commandCounters.size(); i++) {
				CounterItem item = commandCounters.get(i);
				EngineLog.print("GLRendererCounter", "---Type Command:"+item.name+"  times:"+item.times+"  log:"+item.log);
			}
		}
	}
	
	private static long frameStartTime;
	private static long glStartTime;
	private static long uiStartTime;
	
	/**
	 * Needs RenderEngine to supply a context. The view is only built here; it is attached later by
	 * showDebugView.
	 */
	public static void enable() {

		if (!enabled) {
			enabled = true;
			
			if (debugView == null) {
				debugView = new TextView(RenderEngine.getInstance().getContext());
				debugLayoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				// The margin is in pixels, so the overlay sits 250 px above the bottom edge of the
				// root layout.
				debugLayoutParams.bottomMargin = 250;
				debugLayoutParams.gravity = Gravity.BOTTOM;
				
				debugView.setText("Debug Test");
				debugView.setSingleLine(false);
				debugView.setBackgroundColor(0xcc000000);
				debugView.setTextSize(7);
			}
			
		}
	}

	/**
	 * Detaches the overlay but keeps displayMode and the view, so re-enabling skips rebuilding it.
	 */
	public static void disable() {
		if(enabled) {
			enabled = false;
			removeDebugView();
		}
	}
	
	public static boolean isEnabled() {
		return enabled;
	}
	
	// Volume down cycles through the display modes
	public static void onKey(int keyCode) {

		if (enabled) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

				// Cycles NONE, LIST, SUMMARY, DETAIL, HIDDEN and back to NONE; only LIST, SUMMARY
				// and DETAIL show the view.
				displayMode++;

				if (displayMode > MODE_HIDDEN) {
					displayMode = MODE_NONE;
				}

				if (displayMode == MODE_HIDDEN || displayMode == MODE_NONE) {
					removeDebugView();
				} else {
					showDebugView();
				}
			}
		}
	}
	
	private static void removeDebugView() {
		if (debugView != null && debugView.getParent() != null) {
			// The cast assumes the view was added to a FrameLayout root by showDebugView.
			FrameLayout parent = (FrameLayout) debugView.getParent();
			parent.removeView(debugView);
		}
	}
	
	private static void showDebugView() {
		// The view is detached first because Android's addView throws if the child already has a
		// parent.
		removeDebugView();
		RenderEngine.getInstance().getRootView().addView(debugView, debugLayoutParams);
	}
	
	/**
	 * LIST and SUMMARY build the same text, and DETAIL leaves out the framebuffer and texture
	 * stats. Other modes return without changing the text. debugView is non-null here because only
	 * enable sets enabled, and it creates the view.
	 */
	public static void updateText() {
		if (enabled) {

			String debugText = "";

			switch (displayMode) {

			case MODE_LIST:

				debugText = "=========== CMEngine version: 3.3.0.1 ===========" + RenderDebugger.performanceInfo();
				debugText += RenderDebugger.drawInfo();
				debugText += RenderDebugger.gcInfo();

				if(includeExtraInfo) {
					debugText += FrameBufferManager.dumpStats();
				}

				debugText += EglResourceManager.dumpTextureStats();

				break;

			case MODE_SUMMARY:

				debugText = "=========== CMEngine version: 3.3.0.1 ===========" + RenderDebugger.performanceInfo();
				debugText += RenderDebugger.drawInfo();
				debugText += RenderDebugger.gcInfo();

				if(includeExtraInfo) {
					debugText += FrameBufferManager.dumpStats();
				}

				debugText += EglResourceManager.dumpTextureStats();
				break;

			case MODE_DETAIL:
				debugText = "=========== CMEngine version: 3.3.0.1 ===========" + RenderDebugger.performanceInfo();
				debugText += RenderDebugger.drawInfo();
				debugText += RenderDebugger.gcInfo();
				break;

			default:
				return;
			}

			debugView.setText(debugText);

		}
	}

	public static void countVMatrix() {
		vMatrixCount++;
	}

	public static void render() {
		if (enabled) {
			// Both durations are measured up to this moment, so render should come at the end of
			// the frame.
			totalTime = System.currentTimeMillis() - frameStartTime;
			glTime = System.currentTimeMillis() - glStartTime;

			logCounters();

			if(displayMode == MODE_LIST) {
				// Grid of the drawn texture ids, 15 per row
				int idCount = debugIds.size();
				// Ceiling division by 15: 31 ids give 2 full rows plus 1 partial row, so 3 rows.
				int rows = idCount/15 + ((idCount%15) == 0 ? 0 : 1);
				float top = 100;
				// Dark backdrop from y=100 down to 100+40*rows+40; with 3 rows it ends at 260, 640
				// px wide.
				RenderHelper.fillRect(0xdd000000, 0, top, 640, 40 * rows + 40 + top);
				
				for(int i=0; i<rows; i++) {
					for(int j=0; j<15; j++) {
						int index = i*15 + j;
						
						// Stops at the last id in a partial final row.
						if(index > (idCount-1)) break;
						
						// Each id is drawn as a 40x40 cell at x=20+40*j and y=120+40*i, inside the
						// backdrop.
						TextureQuad.drawTexture(debugIds.get(index), 40, 40,
								20 + 40*j,
								20 + 100 + 40*i);
					}
				}
				
				// Clearing here keeps ids from piling up across frames.
				debugIds.clear();
			}
		}
	}
	
	public static void count2Side() {
		if(enabled) {
			twoSideCount++;
		}
	}

	public static void areaCountInc() {
		if(enabled) {
			areaCount++;
		}
	}
	
	public static void countMatrix() {
		matrixCount++;
	}
	
	public static void countSMatrix() {
		smatrixCount++;
	}

	public static void countClip() {
		if (enabled) {
			clipCount++;
		}
	}
	
	private static String drawInfo() {
		String drawInfo = "--draw--"+"\n";
		drawInfo += "  draw counter rn: "+rnDrawCount+"  draw: "+drawCount+"  3dobj: "+count3DObj+"  area: "+areaCount+"  2side: "+twoSideCount+"   matrix: "+matrixCount+"  smatrix: "+smatrixCount+"  vmatrix: "+vMatrixCount+" "+"\n";
		drawInfo += "  clip: "+clipCount+"  cclip: "+compositeClipCount+" "+"\n";
		return drawInfo;
	}
	
	public static String gcInfo() {
		String gcInfo = "--gc--"+"\n";
		gcInfo += "  displayList:"+displayListCount+"  modelContext:"+modelContextCount+"  npContext:"+npContextCount+"  clipContext:"+clipContextCount+"  commandContext:"+commandContextCount+"  rnContext:"+rnContextCount+"\n";
		return gcInfo;
	}
	
	public static String performanceInfo() {
		String perfInfo = "--performance--"+"\n";
		// uiTime is worked out at call time from the last markUiStart, unlike the frame times
		// stored by render.
		perfInfo += "  fps:"+FpsCounter.fps()+"  totalTime:"+totalTime+"  glTime:"+glTime+"  uiTime:"+(System.currentTimeMillis()-uiStartTime)+"\n";
		return perfInfo;
	}

	/**
	 * Pooled name/count/log record used by the per-frame counter lists.
	 */
	static class CounterItem {
		public String name;
		public int times;
		public String log;

		private static CounterItemPool pool = new CounterItemPool();

		public static CounterItem obtain() {
			return (CounterItem) pool.acquire();
		}

		public static void release(CounterItem cp) {
			pool.release(cp);
		}

		static class CounterItemPool extends ObjectPool {
			@Override
			public Object create() {
				return createItem();
			}

			/**
			 * log is left unset here; countCommand assigns it when it creates an item, before it
			 * appends anything.
			 */
			public CounterItem createItem() {
				CounterItem item = new CounterItem();
				item.name = "";
				item.times = 0;
				return item;
			}
		}
	}
}
