/*
 * Robolectric tests for engine utilities: the task scheduler's frame-delayed and time-delayed
 * tasks, texture memory trimming, drag damping and rectangle overlap, mesh geometry, and the
 * object pool and weak set. Before each test, a GLEngine is created for the test application.
 * Frame-based code is driven by hand through EngineBase.setFrameCount and
 * TaskScheduler.processItems. Timed runnables are driven by idling the shadowed main looper, so no
 * rendering loop is needed.
 */
package com.cmcm.gl.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;

import com.cmcm.gl.engine.base.FrameTask;
import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.cmcm.gl.engine.c3dengine.TaskScheduler;
import com.cmcm.gl.engine.c3dengine.scene.BorderQuad;
import com.cmcm.gl.engine.c3dengine.scene.PlaneMesh;
import com.cmcm.gl.engine.c3dengine.scene.TextLabel;
import com.cmcm.gl.engine.c3dengine.widget.DragDamping;
import com.cmcm.gl.engine.layout.RectLayout;
import com.cmcm.gl.engine.texture.BitmapTexture;
import com.cmcm.gl.engine.texture.RenewableTexture;
import com.cmcm.gl.engine.util.ObjectPool;
import com.cmcm.gl.engine.util.WeakHashSet;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GLEngineTest {

    @Before
    public void startEngine() {
        GLEngine.create(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void theSchedulerRunsFrameTasksWhenDueAndDelayedTasksUnlessCancelled() {
        TaskScheduler scheduler = EngineBase.getTaskManager();
        final List<String> ran = new ArrayList<String>();
        FrameTask third = new FrameTask() {
            @Override
            public void run() {
                ran.add("frame");
            }
        };
        // With delayFrames 3, the task must not run on the first two processItems calls but must
        // run on the third. With runMode 1, the fourth call must not run it again, so it runs
        // once.
        third.delayFrames = 3;
        third.runMode = 1;
        scheduler.addItem(third);
        scheduler.processItems();
        scheduler.processItems();
        assertTrue(ran.isEmpty());
        scheduler.processItems();
        assertEquals(1, ran.size());
        scheduler.processItems();
        assertEquals(1, ran.size());

        Runnable kept = () -> ran.add("kept");
        Runnable cancelled = () -> ran.add("cancelled");
        // Both runnables wait 100 ms, and only the one not passed to cancelTask may run.
        scheduler.postTaskDelayed(kept, 100);
        scheduler.postTaskDelayed(cancelled, 100);
        scheduler.cancelTask(cancelled);
        // Idling the main looper for 150 ms passes the 100 ms delay. The expected list then holds
        // the frame task's entry first and only the kept runnable after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        scheduler.processItems();
        assertEquals(List.of("frame", "kept"), ran);
    }

    @Test
    public void trimmingEvictsTheLeastRecentlyUsedTexturesDownToTheTarget() {
        List<BitmapTexture> textures = new ArrayList<BitmapTexture>();
        for (int i = 0; i < 7; i++) {
            // Each texture is touched at its own frame, 1 to 7, so texture 0 is the least recently
            // used and texture 6 the most.
            EngineBase.setFrameCount(i + 1);
            BitmapTexture t = new BitmapTexture(Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888));
            t.prepare();
            t.updateMemoryCost();
            t.touch();
            textures.add(t);
        }
        // A 1024 x 1024 ARGB_8888 bitmap takes 1024 * 1024 * 4 bytes, which is 4 MB, so seven
        // prepared textures add up to 28.
        assertEquals(28f, RenewableTexture.getUsedMemory(), 0.01f);
        EngineBase.setFrameCount(400);
        // At frame 400 every texture is old. Trimming must cut usage from 28 to 8, two textures'
        // worth, starting with the oldest: texture 0 is back to state 0, while texture 6, touched
        // last, stays ready.
        RenewableTexture.trim();
        assertEquals(8f, RenewableTexture.getUsedMemory(), 0.01f);
        assertEquals(0, textures.get(0).getTexture().getState());
        assertTrue(textures.get(6).getTexture().isReady());
    }

    @Test
    public void dampingAndOverlapRules() {
        // A value inside the 0 to 100 range passes through unchanged. One far past the bound is
        // pulled back to at most VALUE_MAX_OFFSET beyond it, and one far below zero stays
        // negative.
        assertEquals(50f, DragDamping.getTargetValue(50f, 100f, 0f), 0f);
        float over = DragDamping.getTargetValue(1000f, 100f, 0f);
        assertTrue(over > 100f && over <= 100f + DragDamping.VALUE_MAX_OFFSET);
        assertTrue(DragDamping.getTargetValue(-1000f, 100f, 0f) < 0f);

        RectLayout layout = new RectLayout();
        // Against the single rect 0,0 to 10,10 there are three cases. When both candidates overlap
        // it, the answer is RESULT_SECOND; when only the first does, it is RESULT_FIRST; when
        // neither does, it is RESULT_NONE.
        layout.addRect(new RectF(0, 0, 10, 10));
        assertEquals(RectLayout.RESULT_SECOND, layout.findOverlap(new RectF(5, 5, 6, 6), new RectF(8, 8, 12, 12)));
        assertEquals(RectLayout.RESULT_FIRST, layout.findOverlap(new RectF(5, 5, 6, 6), new RectF(20, 20, 30, 30)));
        assertEquals(RectLayout.RESULT_NONE, layout.findOverlap(new RectF(40, 40, 50, 50), new RectF(20, 20, 30, 30)));
    }

    @Test
    public void planesAndLabelsLayOutTheirGeometry() {
        PlaneMesh plane = new PlaneMesh(100, 50);
        assertEquals(4, plane.points().size());
        // After resizing to width 200, point 0 must sit 100 from x 0, half the new width.
        plane.width(200);
        assertEquals(200f, plane.width(), 0f);
        assertEquals(100f, Math.abs(plane.points().getX(0)), 0f);

        // The 120 x 80 quad with a border slice has 16 points. Its first three x values are 60,
        // half of 120, then 50 and -50, each 10 in from an edge.
        BorderQuad quad = new BorderQuad(120, 80, new BorderQuad.BorderSlice(10, 30, 10, 30, 40, 40));
        assertEquals(16, quad.points().size());
        assertEquals(60f, quad.points().getX(0), 0f);
        assertEquals(50f, quad.points().getX(1), 0f);
        assertEquals(-50f, quad.points().getX(2), 0f);

        TextLabel label = new TextLabel();
        label.setText("Rose");
        label.prepare(null);
        assertTrue(label.width() > 0);
    }

    @Test
    public void poolsReuseAndWeakSetsForget() throws InterruptedException {
        ObjectPool<Object> pool = new ObjectPool<Object>() {
            @Override
            public Object create() {
                return new Object();
            }
        };
        // The next acquire hands back the released object. With the pool empty again, the acquire
        // after that must create a new one.
        Object first = pool.acquire();
        pool.release(first);
        assertSame(first, pool.acquire());
        assertNotSame(first, pool.acquire());

        WeakHashSet set = new WeakHashSet();
        Object held = new Object();
        set.add(held);
        set.add(new Object());
        // Only the strongly held object may survive collection. The loop retries gc up to 50
        // times, 20 ms apart, until the other entry is gone. Re-adding held each time must not
        // grow the set, as the final size of 1 shows.
        for (int i = 0; i < 50 && set.size() > 1; i++) {
            System.gc();
            Thread.sleep(20);
            set.add(held);
        }
        assertTrue(set.contains(held));
        assertEquals(1, set.size());
        assertFalse(set.contains(new Object()));
    }
}
