/*
 * Hosts one running theme. The constructor connects a script engine, a touch manager and an
 * EffectContext, and registers the ObjectFactory, Camera and Canvas script objects. onModelLoaded
 * turns the parsed element tree into scene objects by tag and attaches Path animators and names.
 * The Preview node drives every frame: it resumes the session on the first draw, runs queued
 * events, draws through the runner, then applies the camera. InputHandler forwards input to the
 * touch manager and the script. relayout, onResume, pause and dispose change the size and the
 * running state.
 */
package com.elbelix.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import com.allarel.widget.ScriptRunner;
import com.elbelix.engine.widget.AnimationFunctions;
import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.cmcm.gl.engine.c3dengine.scene.TexturePreparer;
import com.cmcm.gl.engine.render.MatrixState;
import com.elbelix.engine.widget.VariableStore;
import com.elbelix.engine.core.effects.render.transition.SwitchRenderer;
import com.elbelix.engine.core.svg.graphics.PathAnimator;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.BaseEffect;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.CameraController;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ChainTrailEffect;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ClothSheet;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ContainerNode;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.CoordinateConverter;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ImageAssetNode;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.OrbitController;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ParticleEffect;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ParticleEmitter;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ParticleEmitter2;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ParticleSpeedEffect;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ResetDaeNode;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.RippleWater;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.SceneObject;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.SceneSwitcher;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.SensorTilt;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.TextNode;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.WipeWaterLayer;
import com.seltavio.sprite.FadeFrameGroup;
import com.seltavio.sprite.FrameSequence;
import com.seltavio.sprite.FrameSprite;
import com.welrovan.theme.resource.LayoutState;
import com.welrovan.theme.resource.ThemeEngineCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import theme_engine.ScriptTags;
import theme_engine.model.ThemeNode;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptEngine;

/**
 * A loaded theme running: its script engine, the scene built from its 3D model tree, and the
 * frame the preview draws, in which every top-level object draws under the script camera. The
 * theme's root element is a script host (ScriptRunner) that holds the top-level objects; its
 * first group is the event hub that touches are tested against.
 */
public class ThemeSession implements ThemeEngineCallback, ScriptTags {
    /**
     * The width, height or radius used when an element does not give one.
     */
    private static final float DEFAULT_SIZE = 100f;
    private static final float[] BACKGROUND = {0f, 0f, 0f, 0f};

    /** Where the session takes the theme's keyed images and strings from. */
    public interface ResourceSource {
        Bitmap loadBitmap(String ownerKey, String assetName);

        String getPackageName();

        void post(Runnable runnable);

        String getString(String value, String defaultStr);

        /**
         * dispose calls this last, after the runner has been released.
         */
        void release();
    }

    /** The theme's own image files, under the folder it was unpacked into. */
    public static class TextureStore {
        /**
         * Until setBasePath runs, loadBitmap returns null, and resolvePath and open build a path
         * that begins with "null".
         */
        private String basePath;

        public void setBasePath(String basePath) {
            this.basePath = basePath;
        }

        /** A path of the theme as a file path. */
        public String resolvePath(String name) {
            // For base "/data/t" and name "img/a.png" this gives "/data/t/theme/img/a.png". The
            // name is appended as it is.
            return basePath + "/theme/" + name;
        }

        public InputStream open(String name) throws IOException {
            return new FileInputStream(resolvePath(name));
        }

        /** A file of the theme as bytes. */
        public byte[] readAsset(String name) throws IOException {
            try (InputStream in = open(name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads 8 KB chunks until the end of the stream, so a file of any size comes back
                // whole. try-with-resources closes the stream even when a read fails.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        }

        /** An image by its path in the theme, or null. */
        public Bitmap loadBitmap(String name) {
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded
            // as an image.
            return basePath == null ? null : BitmapFactory.decodeFile(resolvePath(name));
        }
    }

    /** The stores scripts and scene objects share. */
    public static class Engine {
        /**
         * The constructor passes this same instance to the EffectContext, and path() opens SVG
         * files through it.
         */
        private final TextureStore textureStore = new TextureStore();

        public TextureStore getTextureStore() {
            return textureStore;
        }

        public VariableStore getVariables() {
            return VariableStore.getInstance();
        }
    }

    /** Input handed to the theme; the preparer its textures are prepared with. */
    public class InputHandler {

        /**
         * Stored in the session and passed to runner.dispatchEvent on every frame. It stays null
         * until this is called.
         */
        public void setPreparer(TexturePreparer texturePreparer) {
            preparer = texturePreparer;
        }

        /** A touch with a MotionEvent action at (x, y); other event types are not touches. */
        public void dispatchTouch(int action, float x, float y, Object extra) {
            // The extra argument is ignored. The touch manager gets only the action and the
            // coordinates.
            touchManager.dispatchTouch(action, x, y);
        }

        /** A key press runs the theme's onKeyDown or onKeyUp with the key code in "keyCode". */
        public void dispatchKey(int keyCode, int action, int metaState, int repeat, Object extra) {
            // Any other action, such as ACTION_MULTIPLE, is dropped without running a script.
            if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
                return;
            }
            // Set as a global before the call so the script function can read it. The global still
            // holds the last code after the call.
            script.setGlobalParameter("keyCode", new ParameterObject(keyCode));
            // Each key event gets a new executor.
            script.runAnyFunction(script.createExecutor(), action == KeyEvent.ACTION_DOWN ? "onKeyDown" : "onKeyUp");
        }
    }

    /**
     * The scene as a node the preview draws: each draw is one frame of the theme. The first frame
     * starts a session; a paused one stays paused until onResume.
     */
    public class Preview extends MeshBase {

        public boolean isAvailable() {
            // True from the time onModelLoaded builds a runner until dispose clears it.
            return runner != null;
        }

        @Override
        public void dispatchDraw() {
            // When both flags are false, as before the first frame, this draw resumes the session
            // first. After pause(), paused stays true, so drawing alone never resumes the session.
            if (!running && !paused) {
                onResume();
            }
            // Work queued since the last frame runs before anything is drawn, so it takes effect
            // in this frame.
            effectContext.getEventQueue().runAll();
            // The cell size is passed as two width and height pairs. Both values are 0 until
            // relayout has run.
            runner.drawFrame(width, height, width, height, BACKGROUND);
            runner.dispatchEvent(preparer);
            // The camera is updated and applied after event dispatch and before the runner draws,
            // so objects are drawn with the camera state set for this frame.
            camera.updateMatrix();
            MatrixState.setMatrix(MatrixState.projectionMatrix, 255f);
            camera.applyTo(null);
            runner.dispatchDraw();
        }
    }

    private final ResourceSource source;
    /**
     * One engine per session. It goes into the EffectContext, and key events and name
     * registrations go to it.
     */
    private final ScriptEngine script = new ScriptEngine();
    private final TouchManager touchManager;
    private final Engine engine = new Engine();
    private final EffectContext effectContext;
    private final InputHandler inputHandler = new InputHandler();
    private final Preview preview = new Preview();
    /**
     * Registered as "Camera", so the camera scripts drive is the same one each frame applies.
     */
    private final CameraScript camera = new CameraScript();
    /**
     * Null until onModelLoaded receives a ThemeNode, and null again after dispose.
     */
    private ScriptRunner runner;
    /**
     * The first group among the root's children. Once set, it is kept by a later onModelLoaded
     * until dispose clears it.
     */
    private ContainerNode hub;
    private TexturePreparer preparer;
    private HashMap configMap;
    /**
     * Together with paused this marks three states: not started (both false), running, and paused.
     */
    private boolean running;
    private boolean paused;
    /**
     * Copied from LayoutState by relayout. Both are 0 before then.
     */
    private int width;
    private int height;

    public ThemeSession(Context context, ResourceSource source) {
        this.source = source;
        // The touch manager has to exist before the EffectContext, which takes it along with the
        // engine and the texture store.
        touchManager = new TouchManager(context);
        effectContext = new EffectContext(script, touchManager, engine.getTextureStore());
        // These names are registered before any model loads, so theme scripts can reach the
        // factory, camera and canvas.
        script.getRegistry().register("ObjectFactory", new AnimationFunctions(effectContext));
        script.getRegistry().register("Camera", camera);
        script.getRegistry().register("Canvas", new CanvasScript());
    }

    @Override
    public ScriptEngine getContext() {
        return script;
    }

    public ScriptEngine getScript() {
        return script;
    }

    public EffectContext getEffectContext() {
        return effectContext;
    }

    public Engine getEngine() {
        return engine;
    }

    /**
     * getTouchHandler and getKeyHandler return the same InputHandler.
     */
    public InputHandler getTouchHandler() {
        return inputHandler;
    }

    public InputHandler getKeyHandler() {
        return inputHandler;
    }

    public Preview getPreview() {
        return preview;
    }

    public void setConfigMap(HashMap configMap) {
        this.configMap = configMap;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Builds the scene: the root element becomes the script host, each child element the scene
     * object of its tag, each with its scripts bound.
     */
    @Override
    public void onModelLoaded(Object model) {
        // Any model that is not a ThemeNode is ignored, and the existing scene stays in place.
        if (!(model instanceof ThemeNode)) {
            return;
        }
        ThemeNode theme = (ThemeNode) model;
        // Each loaded model gets a new runner bound to the root element.
        runner = new ScriptRunner(effectContext);
        runner.setNode(theme);
        for (ThemeNode node : theme.getChildren()) {
            SceneObject object = build(node);
            // Elements with an unknown tag, and those whose factory returns null, are left out of
            // the scene.
            if (object == null) {
                continue;
            }
            runner.addChild(object);
            // Only the first top-level group becomes the event hub, and a hub kept from an earlier
            // model is not replaced.
            if (hub == null && object instanceof ContainerNode) {
                hub = (ContainerNode) object;
                runner.setEventHub(hub);
            }
        }
    }

    /**
     * A missing attribute gives the default. A value that is not a number throws
     * NumberFormatException, and the build fails.
     */
    private static float f(Map<String, String> attrs, String key, float def) {
        String value = attrs.get(key);
        return value == null ? def : Float.parseFloat(value);
    }

    private static int i(Map<String, String> attrs, String key, int def) {
        // The value is parsed as a float and truncated, so "2.9" gives 2 and "-2.9" gives -2.
        return (int) f(attrs, key, def);
    }

    /** The scene object for an element, or null for a tag without one. */
    private SceneObject build(ThemeNode node) {
        // The simple class name of the element serves as its tag and is compared with the
        // ScriptTags constants.
        String tag = node.getClass().getSimpleName();
        Map<String, String> a = node.getAttrs();
        EffectContext c = effectContext;
        String src = a.get("src");
        SceneObject object;
        // Groups become containers whose children are built recursively. Path children are skipped
        // here and attached by the animator loop below.
        if (TAG_ROOT_GROUP.equals(tag) || TAG_GROUP.equals(tag)) {
            ContainerNode group = new ContainerNode(c);
            SceneObject.applyProperties(a, group);
            for (ThemeNode childNode : node.getChildren()) {
                SceneObject child = buildChild(childNode);
                if (child != null) {
                    group.addChild(child);
                }
            }
            object = group;
        } else if (TAG_FRAME_IMAGE.equals(tag)) {
            object = FrameSequence.create(c, a, new FrameSequence(c, f(a, "width", DEFAULT_SIZE), f(a, "height", DEFAULT_SIZE)));
        } else if (TAG_OBJECT_ANIMATOR_CONTAINER.equals(tag)) {
            // Each child element is a sprite of the container, shown from its startFrame to its
            // endFrame (all frames without them).
            FadeFrameGroup frames = new FadeFrameGroup(c);
            SceneObject.applyProperties(a, frames);
            for (ThemeNode childNode : node.getChildren()) {
                SceneObject child = buildChild(childNode);
                if (child != null) {
                    FrameSprite<SceneObject> sprite = new FrameSprite<SceneObject>(c, child);
                    sprite.invoke(FrameSprite.SET_FRAME, new ParameterObject(f(childNode.getAttrs(), "startFrame", 0)),
                            new ParameterObject(f(childNode.getAttrs(), "endFrame", Integer.MAX_VALUE)));
                    frames.setPrepareListener(sprite);
                }
            }
            object = frames;
        } else if (TAG_IMAGE.equals(tag)) {
            CoordinateConverter image = new CoordinateConverter(c, f(a, "width", DEFAULT_SIZE), f(a, "height", DEFAULT_SIZE));
            SceneObject.applyProperties(a, image);
            if (src != null) {
                image.setTexture(src);
            }
            object = image;
        } else if (TAG_TEXT.equals(tag)) {
            object = TextNode.fromAttributes(a, c);
        } else if (TAG_WATER_RIPPLE.equals(tag)) {
            // With a width attribute the ripple gets an explicit size, and a missing height
            // defaults to 100. Without one, the constructor that takes no size is used.
            object = RippleWater.configure(a, a.containsKey("width")
                    ? new RippleWater(c, f(a, "width", DEFAULT_SIZE), f(a, "height", DEFAULT_SIZE)) : new RippleWater(c));
        } else if (TAG_IMAGE_WIPER.equals(tag)) {
            // A missing width or height is passed as -1, not the 100 that images use.
            object = WipeWaterLayer.parse(a, new WipeWaterLayer(c, f(a, "width", -1), f(a, "height", -1)));
        } else if (TAG_IMAGE_SWITCH.equals(tag)) {
            // The interval is given in seconds: interval="5" sets 5000 on the switch renderer, and
            // a missing interval sets 3000.
            object = SceneSwitcher.parse(c, a, new SceneSwitcher(c));
            ((SwitchRenderer) object.getSceneNode()).setInterval(i(a, "interval", 3) * 1000);
        } else if (TAG_VIDEO.equals(tag)) {
            // src goes to the node unchanged and may be null.
            ImageAssetNode video = new ImageAssetNode(c, f(a, "width", -1), f(a, "height", -1), src);
            video.applyScaleType(a);
            object = SceneObject.applyProperties(a, video);
        } else if (TAG_CAMERA_PREVIEW.equals(tag)) {
            object = CameraController.parse(a, c);
        } else if (TAG_PARTICLE_2D.equals(tag)) {
            object = ParticleEffect.createFromMap(a, new ParticleEffect(c, src, i(a, "layer", 0)));
        } else if (TAG_PARTICLE_EMITTER.equals(tag)) {
            // Defaults are size 16, lifespan 100, maximum 50, createSpeed 10, centre 0, 0, 0 and
            // force 0. centerZ and force are truncated to int.
            object = ParticleEmitter.parse(a, new ParticleEmitter(c, i(a, "size", 16), f(a, "lifespan", 100),
                    i(a, "maximum", 50), f(a, "createSpeed", 10), f(a, "centerX", 0), f(a, "centerY", 0),
                    i(a, "centerZ", 0), i(a, "force", 0)));
        } else if (TAG_PARTICLE_POINT.equals(tag)) {
            object = ParticleSpeedEffect.parseParams(a, new ParticleSpeedEffect(c, i(a, "maximum", 10),
                    i(a, "survivalDuration", 1000), f(a, "size", 16)));
        } else if (TAG_PARTICLE_SPIRAL.equals(tag)) {
            object = SceneObject.applyProperties(a, new OrbitController(c, i(a, "emitterCount", 1),
                    i(a, "particleCount", 10), f(a, "radius", DEFAULT_SIZE)));
        } else if (TAG_PARTICLE_TAIL.equals(tag)) {
            object = ParticleEmitter2.configure(a, new ParticleEmitter2(c, i(a, "maximum", 50), i(a, "initcount", 0),
                    f(a, "createSpeed", 10), f(a, "width", 16), i(a, "length", 100), f(a, "particleAlpha", 1)));
        } else if (TAG_LIGHT_TAIL.equals(tag)) {
            object = ChainTrailEffect.parseParams(a, new ChainTrailEffect(c, f(a, "radius", DEFAULT_SIZE), src));
        } else if (TAG_MODEL.equals(tag)) {
            object = SceneObject.applyProperties(a, new ResetDaeNode(c, src, node.getName()));
        } else if (TAG_PARALLAX_IMAGE.equals(tag)) {
            object = SceneObject.applyProperties(a, new SensorTilt(c, src));
        } else if (TAG_PHYSICS_WORLD.equals(tag)) {
            object = SceneObject.applyProperties(a, new ClothSheet(c, f(a, "width", DEFAULT_SIZE),
                    f(a, "height", DEFAULT_SIZE), i(a, "cellSize", 20)));
        } else {
            // A tag that matches none of the branches above gives no object.
            return null;
        }
        // A factory may return null, which drops the element along with its Path children.
        if (object == null) {
            return null;
        }
        // Each Path child adds an animator to this object, and a named Path's animator is also
        // registered under that name for scripts. A Path whose SVG file cannot be opened is
        // skipped.
        for (ThemeNode childNode : node.getChildren()) {
            PathAnimator path = TAG_PATH.equals(childNode.getClass().getSimpleName()) ? path(childNode.getAttrs()) : null;
            if (path != null) {
                object.addAnimator(PathAnimator.parseAttrs(childNode.getAttrs(), path));
                if (childNode.getName() != null) {
                    script.getRegistry().register(childNode.getName(), path);
                }
            }
        }
        // A named effect binds a touch listener under its name, and a named SceneSwitcher also
        // sets its pre-switch listener. Any other named object gets init with the name. Unnamed
        // objects get neither.
        if (node.getName() != null) {
            if (object instanceof BaseEffect) {
                ((BaseEffect) object).bindTouchListener(node.getName());
                if (object instanceof SceneSwitcher) {
                    ((SceneSwitcher) object).initPreSwitchListener();
                }
            } else {
                object.init(node.getName());
            }
        }
        return object;
    }

    /** The scene object of a group's child element; a Path belongs to its parent instead. */
    private SceneObject buildChild(ThemeNode childNode) {
        // Returning null here makes groups skip Path children, while build still attaches them as
        // animators of the group itself.
        return TAG_PATH.equals(childNode.getClass().getSimpleName()) ? null : build(childNode);
    }

    /** A Path's animator: along its path string, or along the SVG file of the theme it names. */
    private PathAnimator path(Map<String, String> p) {
        // Any type other than the SVG type, including a missing type, uses the inline path string.
        if (!PathAnimator.SVG_TYPE.equals(p.get(PathAnimator.TYPE))) {
            return new PathAnimator(effectContext, p.get(PathAnimator.PATH_STR));
        }
        try {
            // The SVG file is opened from the theme folder through the texture store. An
            // IOException, such as a missing file, gives null, and the Path is skipped.
            return new PathAnimator(effectContext, engine.getTextureStore().open(p.get(PathAnimator.PATH_FILE)));
        } catch (IOException e) {
            return null;
        }
    }

    /** Takes the preview's size, set by SceneManager.resize, for the next frames. */
    public void relayout() {
        // These are static fields, so every session that reads them gets the same size.
        width = LayoutState.LayoutParams.cellWidth;
        height = LayoutState.LayoutParams.cellHeight;
        if (hub != null) {
            // The hub's bounds are refreshed after the new size is stored. With no hub, only the
            // size changes.
            hub.updateBounds();
        }
    }

    /** Resuming resets every scene object (a video plays on); pausing starts them over (it pauses). */
    public void onResume() {
        // Once running is set, later draws skip the auto-resume in Preview.
        running = true;
        paused = false;
        touchManager.dispatchResume();
        if (runner != null) {
            // The children are only prepared once a model has been loaded. Before that, only the
            // flags and the touch manager change.
            runner.prepareChildren();
        }
    }

    public void pause() {
        running = false;
        // paused stays true until onResume, so Preview.dispatchDraw keeps drawing without
        // resuming.
        paused = true;
        touchManager.dispatchPause();
        if (runner != null) {
            runner.update();
        }
    }

    public void dispose() {
        running = false;
        touchManager.release();
        if (runner != null) {
            runner.release();
            runner = null;
        }
        // The hub is dropped so that a later onModelLoaded can choose a new one. The runner is
        // released before the resource source.
        hub = null;
        source.release();
    }
}
