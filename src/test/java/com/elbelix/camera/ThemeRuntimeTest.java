package com.elbelix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.app.render.engine.effects.actions.AnimationItem;
import com.app.render.engine.effects.actions.AnimationSet;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.core.Screen;
import com.cmcm.gl.engine.texture.Texture;
import com.elbelix.engine.widget.DimenUtils;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.SceneObject;
import com.seltavio.sprite.FrameSequence;
import com.telbenex.launcher.theme.base.LocalThemeLayout;
import com.welrovan.theme.resource.LayoutState;

import java.io.File;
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

    private SceneManager loadShippedTheme() {
        SceneManager manager = new SceneManager();
        manager.setProductMode(1);
        manager.loadTheme(app, new File(app.getFilesDir(), "local_theme"), false);
        manager.resize(Screen.width, Screen.height);
        return manager;
    }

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
        for (int i = 0; i < 100 && !ready.get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ready.get());
        assertEquals(1, layout.numChildren());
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
        assertEquals(30f, heart.getRotation().z, 0.01f);

        LayoutState.placeAt(Screen.width / 2, Screen.height / 2 - 240);
        preview.dispatchDraw();
        LayoutState.setPosition(Screen.width / 2, Screen.height / 2 - 240);
        preview.dispatchDraw();
        assertEquals(1f, global(manager.getSession().getScript(), "taps"), 0f);

        LayoutState.placeAt(2, 2);
        preview.dispatchDraw();
        assertEquals(1f, global(manager.getSession().getScript(), "taps"), 0f);
        LayoutState.setPosition(2, 2);
    }

    @Test
    public void theScriptFactoryMakesObjectsForScripts() {
        CommandRegistry registry = loadShippedTheme().getSession().getScript().getRegistry();
        String ref = registry.execute("ObjectFactory", "ValueInterpolator",
                new ParameterObject[] {new ParameterObject(0.5f), new ParameterObject(0f)}).mSValue;
        registry.execute(ref, "setTargetValue", new ParameterObject[] {new ParameterObject(10f)});
        registry.execute(ref, "step", new ParameterObject[0]);
        assertEquals(5f, registry.execute(ref, "getValue", new ParameterObject[0]).mFValue, 0f);
    }
}
