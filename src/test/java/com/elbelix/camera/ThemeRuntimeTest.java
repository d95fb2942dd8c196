/*
 * Robolectric tests that load themes into a SceneManager and check what their scripts and scene
 * objects do as frames are drawn and as touches, pauses and settings changes arrive. One helper
 * loads the shipped theme from the app's files folder, and another writes a theme on the fly. Both
 * size the scene to the Screen dimensions. Tests reach objects by name through the script's
 * CommandRegistry and read script globals through the global helper. Before each test, the
 * GLEngine is created and DimenUtils gets the display metrics, both ahead of any theme loading.
 */
package com.elbelix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;

import com.app.render.engine.effects.actions.AnimationItem;
import com.app.render.engine.effects.actions.AnimationSet;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.core.Screen;
import com.cmcm.gl.engine.c3dengine.u2cau640.video.VideoTexture;
import com.cmcm.gl.engine.texture.Texture;
import com.elbelix.engine.core.svg.graphics.PathAnimator;
import com.elbelix.engine.widget.DimenUtils;
import com.elbelix.engine.widget.VariableStore;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.SceneObject;
import com.seltavio.sprite.FrameSequence;
import com.telbenex.launcher.theme.base.LocalThemeLayout;
import com.welrovan.theme.resource.LayoutState;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.CommandRegistry;
import theme_engine.script.ScriptEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeRuntimeTest {
    private Application app;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        GLEngine.create(app, false);
        DimenUtils.setDisplayMetrics(app.getResources());
    }

    /**
     * Loads the theme from files/local_theme with product mode 1 and the flag false, then sizes it
     * to the full Screen.
     */
    private SceneManager loadShippedTheme() {
        SceneManager manager = new SceneManager();
        manager.setProductMode(1);
        manager.loadTheme(app, new File(app.getFilesDir(), "local_theme"), false);
        manager.resize(Screen.width, Screen.height);
        return manager;
    }

    /**
     * Reads a script global's float value. If the script never declared that name and the lookup
     * returns null, this throws a NullPointerException.
     */
    private static float global(ScriptEngine engine, String name) {
        return engine.getGlobalParameters().get(name).mFValue;
    }

    @Test
    public void thePreviewLayoutLoadsTheShippedThemeAndRunsItsScene() throws InterruptedException {
        final AtomicBoolean ready = new AtomicBoolean();
        LocalThemeLayout layout = new LocalThemeLayout(app, new LocalThemeLayout.LoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onReady() {
                ready.set(true);
            }

            @Override
            public void onFinish() {
            }
        });
        // Polls for onReady up to 100 times, 50 ms apart (about 5 seconds), idling the main looper
        // each time so callbacks posted to it can run.
        for (int i = 0; i < 100 && !ready.get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ready.get());
        assertEquals(1, layout.numChildren());
        // These draws carry no assertion: three frames of the loaded scene only need to draw
        // without throwing.
        for (int frame = 0; frame < 3; frame++) {
            layout.dispatchDraw();
        }
    }

    @Test
    public void sceneObjectsRunTheirScriptsAndAnswerTouches() {
        SceneManager manager = loadShippedTheme();
        ThemeSession.Preview preview = manager.getSession().getPreview();
        for (int frame = 0; frame < 10; frame++) {
            preview.dispatchDraw();
        }
        // The theme's script has the object factory make an animation that spins the heart 360
        // degrees every 120 frames.
        SceneObject heart = (SceneObject) manager.getSession().getScript().getRegistry().getFunction("heart");
        // Ten frames at 360 / 120 = 3 degrees a frame give 30 degrees about z.
        assertEquals(30f, heart.getRotation().z, 0.01f);

        // A placeAt followed by a setPosition at the same point, 240 above the screen centre,
        // makes one tap on the heart, which the taps global counts once.
        LayoutState.placeAt(Screen.width / 2, Screen.height / 2 - 240);
        preview.dispatchDraw();
        LayoutState.setPosition(Screen.width / 2, Screen.height / 2 - 240);
        preview.dispatchDraw();
        assertEquals(1f, global(manager.getSession().getScript(), "taps"), 0f);

        // A gesture started at the corner (2, 2) misses the heart, so taps stays 1. The
        // setPosition after the assertion pairs with this placeAt, as in the first tap.
        LayoutState.placeAt(2, 2);
        preview.dispatchDraw();
        assertEquals(1f, global(manager.getSession().getScript(), "taps"), 0f);
        LayoutState.setPosition(2, 2);
    }

    /** A theme of one's own: a second group, a video inside a group, a Path from an SVG file. */
    private SceneManager loadThemeFolder() throws IOException {
        // Writes an SVG with one straight path and a theme config. The root script counts touch
        // downs and settings changes, and the second top-level group's script counts draws and
        // holds an image moved along the SVG path.
        File theme = new File(app.getFilesDir(), "own_theme/theme");
        theme.mkdirs();
        Files.write(new File(theme, "route.svg").toPath(),
                "<svg><path d=\"M0 0 L100 0\"/></svg>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(theme, "theme_3d_config.xml").toPath(), ("<Theme name=\"own\"><Script><![CDATA[\n"
                + "gvar downs = 0;\ngvar draws = 0;\ngvar changes = 0;\n"
                + "function onTouchDown() {\ndowns = exp(downs + 1);\n}\n"
                + "function onSettingsChange() {\nchanges = exp(changes + 1);\n}\n]]></Script>"
                + "<RootGroup name=\"root\"><Group name=\"inner\"><Video name=\"clip\" src=\"clip.mp4\"/></Group>"
                + "</RootGroup><Group name=\"second\"><Script><![CDATA[\n"
                + "function onDraw() {\ndraws = exp(draws + 1);\n}\n]]></Script>"
                + "<Image name=\"dot\" width=\"10\" height=\"10\">"
                + "<Path name=\"route\" type=\"SVG\" pathFile=\"route.svg\" finishTime=\"1000\"/></Image></Group></Theme>")
                .getBytes(StandardCharsets.UTF_8));
        SceneManager manager = new SceneManager();
        // Loads from own_theme, the folder that holds the theme folder, with the flag true, unlike
        // the shipped theme's false.
        manager.loadTheme(app, theme.getParentFile(), true);
        manager.resize(Screen.width, Screen.height);
        return manager;
    }

    @Test
    public void everyTopLevelObjectDrawsAndScreenTouchesPauseAndCloseReachTheWholeScene() throws IOException {
        SceneManager manager = loadThemeFolder();
        ThemeSession session = manager.getSession();
        CommandRegistry registry = session.getScript().getRegistry();
        // The Path element is registered under its own name as a PathAnimator.
        assertTrue(registry.getFunction("route") instanceof PathAnimator);
        SceneObject dot = (SceneObject) registry.getFunction("dot");
        for (int frame = 0; frame < 5; frame++) {
            session.getPreview().dispatchDraw();
        }
        // Five frames must run the second group's onDraw five times, and by then the path must
        // have moved dot off the origin.
        assertEquals(5f, global(session.getScript(), "draws"), 0f);
        assertTrue(dot.getPosition().x != 0f || dot.getPosition().y != 0f);

        // A touch down on the screen must reach the root script's onTouchDown exactly once.
        manager.dispatchTouch(MotionEvent.ACTION_DOWN, 5, 5f);
        assertEquals(1f, global(session.getScript(), "downs"), 0f);

        VideoTexture video = (VideoTexture) ((SceneObject) registry.getFunction("clip")).getSceneNode();
        // Pausing must stop the video inside the inner group, and resuming must restart it.
        manager.pause();
        // A frame drawn while paused, as the paused detail screen's overlay draws one, keeps the
        // session paused.
        session.getPreview().dispatchDraw();
        assertFalse(video.isPlaying());
        manager.resume();
        assertTrue(video.isPlaying());
        // Changing a VariableStore float fires onSettingsChange once. After release the video
        // stops and a further change is no longer counted, so changes stays at 1.
        VariableStore.getInstance().setFloat("speed", 2f);
        assertEquals(1f, global(session.getScript(), "changes"), 0f);
        manager.release();
        assertFalse(video.isPlaying());
        VariableStore.getInstance().setFloat("speed", 3f);
        assertEquals(1f, global(session.getScript(), "changes"), 0f);
    }

    @Test
    public void theScriptFactoryMakesObjectsForScripts() {
        CommandRegistry registry = loadShippedTheme().getSession().getScript().getRegistry();
        // ObjectFactory returns a string reference to the new ValueInterpolator, and later calls
        // name it as their target. After setTargetValue(10), one step from 0 is expected to give
        // 5, halfway for the 0.5 argument.
        String ref = registry.execute("ObjectFactory", "ValueInterpolator",
                new ParameterObject[] {new ParameterObject(0.5f), new ParameterObject(0f)}).mSValue;
        registry.execute(ref, "setTargetValue", new ParameterObject[] {new ParameterObject(10f)});
        registry.execute(ref, "step", new ParameterObject[0]);
        assertEquals(5f, registry.execute(ref, "getValue", new ParameterObject[0]).mFValue, 0f);
    }
}
