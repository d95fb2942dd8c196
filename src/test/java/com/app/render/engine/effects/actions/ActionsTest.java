/*
 * Drives a SceneObject's animators one frame at a time under Robolectric, and checks position,
 * rotation, alpha, script commands and frame sequences against the frame counts given to each
 * action. Every test starts from a fresh context and object built in newObject, and frames
 * advances time through dispatchDraw. Each expected value therefore follows from an action's total
 * change divided by its frame count.
 */
package com.app.render.engine.effects.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.cmcm.gl.engine.texture.RenewableTexture;
import com.cmcm.gl.engine.texture.Texture;
import com.elbelix.camera.EffectContext;
import com.elbelix.camera.ThemeSession;
import com.elbelix.camera.TouchManager;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.SceneObject;
import com.seltavio.sprite.FrameSequence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xxhdpi")
public class ActionsTest {
    private EffectContext context;
    private SceneObject object;

    @Before
    public void newObject() {
        Application app = RuntimeEnvironment.getApplication();
        // Display metrics are set before any action is built, so dp values convert at the xxhdpi
        // density from the Config, three pixels per dp.
        com.elbelix.engine.widget.DimenUtils.setDisplayMetrics(app.getResources());
        RenewableTexture.initialize();
        context = new EffectContext(new ScriptEngine(), new TouchManager(app), new ThemeSession.TextureStore());
        object = new SceneObject(context, new MeshBase());
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            object.dispatchDraw();
        }
    }

    @Test
    public void actionsMoveRotateScaleFadeAndShakeAsTheirStepsSay() {
        object.addAnimator(AnimationItem.moveBy(120, 0, 0, 60));
        object.addAnimator(AnimationItem.rotateBy(0, 0, 90, 30));
        // Both actions run together, so after 30 frames the move is half done (120 * 30 / 60 = 60)
        // and the rotation is complete.
        frames(30);
        assertEquals(60f, object.getPosition().x, 0.01f);
        assertEquals(90f, object.getRotation().z, 0.01f);
        // Frame 70 is past both ends, and finished actions are removed, which leaves no animators.
        frames(40);
        assertEquals(120f, object.getPosition().x, 0.01f);
        assertEquals(90f, object.getRotation().z, 0.01f);
        assertEquals(0, object.getAnimatorCount());

        object.setAlpha(0.5f);
        object.addAnimator(AnimationItem.fadeIn(30));
        frames(40);
        assertEquals(255f, object.getAlpha(), 0f);

        object.addAnimator(AnimationItem.shaking(10, 10, 0, 20));
        frames(1);
        float dx = Math.abs(object.getPosition().x - 120f);
        assertTrue(dx >= 5f && dx <= 10f);
    }

    @Test
    public void setsRunTheirActionsInTurnAndRepeat() {
        ArrayList<AnimationItem> steps = new ArrayList<AnimationItem>(Arrays.asList(
                AnimationItem.moveBy(10, 0, 0, 10), AnimationItem.moveBy(0, 20, 0, 10)));
        object.addAnimator(new AnimationSet(steps, 1));
        // Steps run in turn, 10 frames each. After 11 frames the first move is done and the second
        // has taken at most one step of 20 / 10 = 2 in y, hence the 2.01 tolerance.
        frames(11);
        assertEquals(10f, object.getPosition().x, 0.01f);
        assertEquals(0f, object.getPosition().y, 2.01f);
        // By frame 71 the set has run twice, so x = 2 * 10 and y = 2 * 20.
        frames(60);
        assertEquals(20f, object.getPosition().x, 0.01f);
        assertEquals(40f, object.getPosition().y, 0.01f);
    }

    @Test
    public void specsConvertDpToPixels() {
        object.addAnimator(AnimationItem.fromSpec("MoveBy", "10dp,0,0,10"));
        frames(11);
        // 10dp at xxhdpi is 30 pixels.
        assertEquals(30f, object.getPosition().x, 0.01f);
    }

    @Test
    public void scriptsDriveSceneObjectCommandsAndUpdatesWaitForAnimators() {
        ScriptEngine engine = context.getScriptEngine();
        object.init("star");
        // init registered the object as "star", so the script registry reaches its setX and getX
        // by that name.
        engine.getRegistry().execute("star", "setX", new ParameterObject[] {new ParameterObject(5f)});
        assertEquals(5f, engine.getRegistry().execute("star", "getX", new ParameterObject[0]).mFValue, 0f);

        final int[] updates = {0};
        object.setUpdateCallback(new SceneObject.UpdateCallback() {
            @Override
            public void run() {
                updates[0]++;
            }
        });
        AnimationItem move = AnimationItem.moveBy(10, 0, 0, 5);
        object.addAnimator(move);
        // The same item added twice moves x only once. After 3 frames x is 5 + 3 * (10 / 5) = 11,
        // not 17.
        object.addAnimator(move);
        frames(3);
        assertEquals(0, updates[0]);
        assertEquals(11f, object.getPosition().x, 0.01f);
        // The callback stays silent while the move runs and fires after the move ends at frame 5.
        frames(10);
        assertTrue(updates[0] > 0);
    }

    @Test
    public void frameSequencesHoldEachImageForItsFrames() {
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("src", "a.png,b.png");
        attrs.put("frame", "3,5");
        FrameSequence sequence = FrameSequence.create(context, attrs, new FrameSequence(context, 10, 10));
        ArrayList<Texture> seen = new ArrayList<Texture>();
        // Each loop pass is read as one frame. a.png holds frames 0 to 2, b.png holds frames 3 to
        // 7, and frame 8 wraps back to a.png, as the assertions check.
        for (int i = 0; i < 9; i++) {
            sequence.setPrepareListener(null);
            seen.add(sequence.getSceneNode().texture());
        }
        assertSame(seen.get(0), seen.get(2));
        assertNotSame(seen.get(2), seen.get(3));
        assertSame(seen.get(3), seen.get(7));
        assertSame(seen.get(0), seen.get(8));
    }
}
