/*
 * Robolectric tests for the theme effect elements. Before each test, one theme config holding
 * every element under test is written into a temporary folder and loaded through a SceneManager
 * sized 200 x 100, and the session and its script CommandRegistry are kept. Each test looks an
 * element up by its XML name with effect and casts it to the element class. It then checks the
 * scene node built from the element's attributes, commands sent with invoke or registry.execute,
 * or the element's state after frames drawn through the session preview. Time-based effects are
 * stepped with ShadowSystemClock and EngineBase frame counts rather than a real clock.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.core.Screen;
import com.app.render.engine.effects.actions.AnimationItem;
import com.elbelix.camera.SceneManager;
import com.elbelix.camera.ThemeSession;
import com.elbelix.engine.core.effects.render.transition.SwitchRenderer;
import com.elbelix.engine.core.render.effect.sprite.AnimatedSprite;
import com.elbelix.engine.widget.DimenUtils;
import com.welrovan.theme.resource.LayoutState;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.CommandRegistry;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ThemeSession session;
    private CommandRegistry registry;

    /**
     * The slides switcher's own script counts each onPreSwitch in the switches global and picks
     * transform 0 through preSwitch(0). The walker follows a straight 600-long path along x.
     */
    private static final String SCENE = "<Theme name=\"fx\"><Script><![CDATA[\ngvar switches = 0;\n]]></Script>"
            + "<RootGroup name=\"root\">"
            + "<Particle2D name=\"snow\" src=\"p.png\" particlesMax=\"80\" particleFloatingSpeedXVariance=\"3\"/>"
            + "<ParticlePoint name=\"sparks\" maximum=\"10\" survivalDuration=\"150\" size=\"8\"/>"
            + "<WaterRipple name=\"pond\" width=\"200\" height=\"100\" damping=\"0.9\" tick=\"2\"/>"
            + "<ImageWiper name=\"glass\" width=\"300\" height=\"200\" interval=\"5\" paintWidth=\"30\"/>"
            + "<PhysicsWorld name=\"flag\" width=\"60\" height=\"40\" cellSize=\"20\"/>"
            + "<LightTail name=\"trail\" src=\"t.png\" radius=\"50\"/>"
            + "<Image name=\"pic\" src=\"pic.png\" width=\"100\" height=\"100\"/>"
            + "<CameraPreview name=\"cam\"/>"
            + "<ImageSwitch name=\"slides\" src=\"a.png,b.png\" interval=\"1\"><Script><![CDATA[\n"
            + "function onPreSwitch() {\nswitches = exp(switches + 1);\nslides.preSwitch(0);\n}\n]]></Script></ImageSwitch>"
            + "<ParallaxImage name=\"tilt\" src=\"m.obj\"/>"
            + "<Video name=\"clip\" src=\"v.mp4\" scaleType=\"fitXY\"/>"
            + "<Model name=\"dae\" src=\"m.dae\"/>"
            + "<FrameImage name=\"walker\" src=\"h.png\" frame=\"1\">"
            + "<Path pathStr=\"M0,0 L600,0\" finishTime=\"2000\" repeat=\"0\" rotate=\"false\"/></FrameImage>"
            + "</RootGroup></Theme>";

    @Before
    public void loadEffects() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        GLEngine.create(app, false);
        DimenUtils.setDisplayMetrics(app.getResources());
        File theme = new File(folder.getRoot(), "theme");
        theme.mkdirs();
        try (FileWriter w = new FileWriter(new File(theme, "theme_3d_config.xml"))) {
            w.write(SCENE);
        }
        SceneManager manager = new SceneManager();
        // loadTheme takes the temporary folder's root, the folder that holds the theme folder.
        manager.loadTheme(app, folder.getRoot(), true);
        manager.resize(200, 100);
        session = manager.getSession();
        registry = session.getScript().getRegistry();
    }

    /**
     * This is an unchecked cast to whatever type the caller assigns the result to, so a wrong type
     * fails with a ClassCastException at the caller's assignment.
     */
    private <T> T effect(String name) {
        return (T) registry.getFunction(name);
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            session.getPreview().dispatchDraw();
        }
    }

    @Test
    public void particleEffectsTakeTheirSettingsAndEmitAsTheirCodeCounts() {
        ParticleEffect snow = effect("snow");
        com.elbelix.camera.effects.particle.system.ParticleSystem system =
                (com.elbelix.camera.effects.particle.system.ParticleSystem) snow.getSceneNode();
        // The particlesMax attribute must be stored as the maxParticles setting, while the
        // floating-speed variance keeps its attribute name.
        assertEquals(80, system.getSetting("maxParticles"));
        assertEquals(3f, system.getSetting("particleFloatingSpeedXVariance"));

        ParticleSpeedEffect sparks = effect("sparks");
        com.cmcm.gl.engine.c3dengine.particle.ParticleEmitter emitter =
                (com.cmcm.gl.engine.c3dengine.particle.ParticleEmitter) sparks.getSceneNode();
        // The sparks emitter is expected to hold 2 particles right after loading, not its maximum
        // of 10.
        assertEquals(2, emitter.particleCount());
    }

    @Test
    public void waterRipplesWhereTouchedInCellCoordinates() {
        RippleWater pond = effect("pond");
        // A touch at (10, 20) is expected to be stored as (110, 30) in the ripple's own
        // coordinates.
        pond.invoke("triggerWater", new ParameterObject(10f), new ParameterObject(20f));
        float[] touch = ((com.cmcm.gl.engine.c3dengine.widget.RippleWaterRectangle) pond.getSceneNode()).getTouches().get(0);
        assertEquals(110f, touch[0], 0f);
        assertEquals(30f, touch[1], 0f);
    }

    @Test
    public void theWipeLayerTakesItsSizeAndStrokes() {
        WipeWaterLayer glass = effect("glass");
        com.cmcm.gl.engine.c3dengine.widget.WipeWaterRectangle rect =
                (com.cmcm.gl.engine.c3dengine.widget.WipeWaterRectangle) glass.getSceneNode();
        assertEquals(300f, rect.width(), 0f);
        // The first arguments 0, 2 and 1 are the values of MotionEvent's ACTION_DOWN, ACTION_MOVE
        // and ACTION_UP. One down-move-up gesture is expected to make one stroke of two points.
        session.getEffectContext().getTouchManager().dispatchTouch(0, 1, 2);
        session.getEffectContext().getTouchManager().dispatchTouch(2, 3, 4);
        session.getEffectContext().getTouchManager().dispatchTouch(1, 3, 4);
        assertEquals(1, rect.getStrokes().size());
        assertEquals(2, rect.getStrokes().get(0).size());
    }

    @Test
    public void clothPinsItsLeftCornersAndMovesTheRest() {
        ClothSheet flag = effect("flag");
        com.cmcm.gl.engine.c3dengine.scene.MeshBase mesh = flag.getSceneNode();
        // Over five frames, point 3 must stay exactly where it was while point 5 must move.
        float pinnedBefore = mesh.points().getX(3);
        float freeBefore = mesh.points().getX(5);
        frames(5);
        assertEquals(pinnedBefore, mesh.points().getX(3), 0f);
        assertTrue(mesh.points().getX(5) != freeBefore);
    }

    @Test
    public void aChainTrailUsesItsTextureAndNotItsNameAsTheTexturePath() {
        assertNotNull(effect("trail"));
        // The src value t.png must not become a registry name. The element stays registered as
        // trail and still gets a texture.
        assertNull(registry.getFunction("t.png"));
        assertNotNull(((ChainTrailEffect) effect("trail")).getSceneNode().texture());
    }

    @Test
    public void anImageConvertsFromSketchCoordinates() {
        CoordinateConverter pic = effect("pic");
        // Converting from sketch coordinates must move the 100 x 100 image to (-490, 910).
        pic.invoke(CoordinateConverter.CONVERT_SKETCH1080_KEY);
        assertEquals(-490f, pic.getPosition().x, 0f);
        assertEquals(910f, pic.getPosition().y, 0f);
    }

    @Test
    public void theCameraPreviewTakesItsDefaultsAndCommands() {
        CameraController cam = effect("cam");
        com.camera.gl.preview.CameraPreviewNode node = (com.camera.gl.preview.CameraPreviewNode) cam.getSceneNode();
        // Before any command, the preview is expected to use the back camera and the colour effect
        // none.
        assertFalse(node.isFrontCamera());
        assertEquals("none", node.getColorEffect());
        cam.invoke(CameraController.SWITCH_TO_FRONT_KEY);
        assertTrue(node.isFrontCamera());
    }

    @Test
    public void aPathMovesItsObjectAtTheSpeedItsFinishTimeGives() {
        SceneObject walker = effect("walker");
        // The first frame starts the path, so the distance is measured over the next ten frames.
        // At 10 a frame that comes to 100, within a tolerance of 1.
        frames(1);
        float start = walker.getPosition().x;
        frames(10);
        // The closed path is 1200 long; run in 2000 ms at 60 frames a second, that is 10 a frame.
        assertEquals(100f, walker.getPosition().x - start, 1f);
    }

    @Test
    public void theImageSwitcherSwitchesAtItsIntervalWithTheTransformItsScriptPicks() {
        SceneSwitcher slides = effect("slides");
        // The switcher must offer 11 transforms.
        assertEquals(11f, slides.invoke(SceneSwitcher.GET_TRANSFORMS_SIZE_KEY).mFValue, 0f);
        SwitchRenderer renderer = (SwitchRenderer) slides.getSceneNode();
        frames(1);
        AnimatedSprite first = renderer.getSprite();
        // The shadow clock moves 500 ms, half the 1-second interval, so the sprite drawn on the
        // first frame is caught mid-transform.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        frames(1);
        // The script picks ScaleUp, which at half its time draws the image 1.15 times its size.
        assertEquals(1.15f, first.scale().x, 0.001f);
        // Another 600 ms brings the total to 1100 ms, past the interval, so the next frame must
        // show a different sprite. By then switches is expected to be 2.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        frames(1);
        assertNotSame(first, renderer.getSprite());
        assertEquals(2f, session.getScript().getGlobalParameters().get("switches").mFValue, 0f);
    }

    @Test
    public void aFadeOutStepsDownFromTheFullAlphaOfAnElementWithoutOne() {
        SceneObject pic = effect("pic");
        // pic has no alpha attribute, so the fade starts from 255. One of its 20 steps leaves 255
        // * 19 / 20 = 242.25.
        pic.addAnimator(AnimationItem.fadeOut(20));
        frames(1);
        assertEquals(255f * 19 / 20, pic.getAlpha(), 0.01f);
    }

    @Test
    public void aPausedAcceleratedMoveHoldsItsTargetStill() {
        SceneObject pic = effect("pic");
        AnimationItem move = AnimationItem.accMoveBy(1, 0, 0, 10);
        pic.addAnimator(move);
        frames(3);
        float x = pic.getPosition().x;
        // After the pause, three more frames must leave x exactly where it was.
        move.pause();
        frames(3);
        assertEquals(x, pic.getPosition().x, 0f);
    }

    @Test
    public void theCameraAndCanvasScriptsAnswerScripts() {
        registry.execute("Camera", "setCameraX", new ParameterObject[] {new ParameterObject(5f)});
        assertEquals(5f, registry.execute("Camera", "getCameraX", new ParameterObject[0]).mFValue, 0f);
        // The canvas width is expected back as Screen.width.
        assertEquals((float) Screen.width, registry.execute("Canvas", "getCanvasWidth", new ParameterObject[0]).mFValue, 0f);
        LayoutState.setStartPoint(3f, 4f);
        LayoutState.setScale(2f, 2f);
        LayoutState.setPosition(10f, 20f);
        // With start point (3, 4), scale 2 and position (10, 20), the drag icon start x and drag
        // icon y come back as 3 and 20, unscaled by the 2.
        assertEquals(3f, registry.execute("Canvas", "getDragIconStartX", new ParameterObject[0]).mFValue, 0f);
        assertEquals(20f, registry.execute("Canvas", "getDragIconY", new ParameterObject[0]).mFValue, 0f);
    }

    @Test
    public void theSensorTiltTakesTheRotationVectorWhenThereIsOne() throws IOException {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        org.robolectric.shadows.ShadowSensorManager shadow = org.robolectric.Shadows.shadowOf(sensors);
        // The rotation vector sensor is registered before SensorTilt is built so that it is
        // available to pick. A zero rotation event is then sent to the listeners.
        android.hardware.Sensor rotation = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ROTATION_VECTOR);
        shadow.addSensor(rotation);
        SensorTilt tilt = new SensorTilt(session.getEffectContext(), "m.obj");
        shadow.sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(new float[] {0f, 0f, 0f}).build());
        com.cmcm.gl.engine.c3dengine.effect.model.SensorModel model =
                (com.cmcm.gl.engine.c3dengine.effect.model.SensorModel) tilt.getSceneNode();
        assertEquals(android.hardware.Sensor.TYPE_ROTATION_VECTOR, model.getSensorType());
    }

    @Test
    public void videoAndModelNodesTakeTheirAttributes() {
        ImageAssetNode clip = effect("clip");
        com.cmcm.gl.engine.c3dengine.u2cau640.video.VideoTexture video =
                (com.cmcm.gl.engine.c3dengine.u2cau640.video.VideoTexture) clip.getSceneNode();
        assertEquals("fitXY", video.getScaleTypeName());
        ResetDaeNode dae = effect("dae");
        // After a reset with argument 3, the model must still have a scene node.
        dae.invoke(ResetDaeNode.RESET_COMMAND, new ParameterObject(3f));
        assertNotNull(dae.getSceneNode());
    }

    @Test
    public void theTextureCacheCountsTheScenesImagesAndFreesTheOldestPastItsBudget() throws IOException {
        android.graphics.Bitmap big = android.graphics.Bitmap.createBitmap(1024, 1024, android.graphics.Bitmap.Config.ARGB_8888);
        // pic.png is rewritten as a 1024 x 1024 ARGB_8888 PNG, which is 1024 * 1024 * 4 bytes or 4
        // MB once decoded, so the frame that loads it must raise the cache size by 4. The size is
        // compared with its value before, because the static cache may already hold images.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(folder.getRoot(), "theme/pic.png"))) {
            big.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        float before = BitmapCache.getCurrentSize();
        frames(1);
        assertEquals(4f, BitmapCache.getCurrentSize() - before, 0.01f);
        for (int i = 0; i < 7; i++) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(folder.getRoot(), "theme/big" + i + ".png"))) {
                big.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        for (int i = 0; i < 7; i++) {
            // Each big image is touched and loaded at its own frame, 1 to 7, so big0 is the
            // oldest. Seven 4 MB images bring the total to at least 28.
            com.cmcm.gl.engine.c3dengine.EngineBase.setFrameCount(i + 1);
            BitmapCache cache = BitmapCache.obtain(session.getEffectContext(), "big" + i + ".png", true, false);
            cache.touch();
            cache.load();
            cache.updateTextureSize();
        }
        assertTrue(BitmapCache.getCurrentSize() >= 28f);
        // At frame 400, garbage collection must free the oldest images until the size is 10 or
        // less.
        com.cmcm.gl.engine.c3dengine.EngineBase.setFrameCount(400);
        BitmapCache.collectGarbage();
        assertTrue(BitmapCache.getCurrentSize() <= 10f);
    }
}
