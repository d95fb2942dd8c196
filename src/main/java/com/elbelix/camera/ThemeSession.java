package com.elbelix.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import com.allarel.widget.ScriptRunner;
import com.elbelix.engine.widget.AnimationFunctions;
import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.cmcm.gl.engine.c3dengine.scene.TexturePreparer;
import com.elbelix.engine.widget.VariableStore;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ContainerNode;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.SceneObject;
import com.seltavio.sprite.FadeFrameGroup;
import com.seltavio.sprite.FrameSequence;
import com.welrovan.theme.resource.LayoutState;
import com.welrovan.theme.resource.ThemeEngineCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import theme_engine.ScriptTags;
import theme_engine.model.ThemeNode;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptEngine;

/**
 * A loaded theme running: its script engine, the scene built from its 3D model tree, and the
 * frame the preview draws. The theme's root element is a script host (ScriptRunner); its first
 * group is the event hub that touches are tested against.
 */
public class ThemeSession implements ThemeEngineCallback, ScriptTags {
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private static final float DEFAULT_SIZE = 100f;
    private static final float[] BACKGROUND = {0f, 0f, 0f, 0f};

    /** Where the session takes the theme's keyed images and strings from. */
    public interface ResourceSource {
        Bitmap loadBitmap(String ownerKey, String assetName);

        String getPackageName();

        void post(Runnable runnable);

        String getString(String value, String defaultStr);

        void release();
    }

    /** The theme's own image files, under the folder it was unpacked into. */
    public static class TextureStore {
        private String basePath;

        public void setBasePath(String basePath) {
            this.basePath = basePath;
        }

        /** An image by its path in the theme, or null. */
        public Bitmap loadBitmap(String name) {
            return basePath == null ? null : BitmapFactory.decodeFile(basePath + "/theme/" + name);
        }
    }

    /** The stores scripts and scene objects share. */
    public static class Engine {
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

        public void setPreparer(TexturePreparer texturePreparer) {
            preparer = texturePreparer;
        }

        /** A touch with a MotionEvent action at (x, y); other event types are not touches. */
        public void dispatchTouch(int action, int x, float y, Object extra) {
            touchManager.dispatchTouch(action, x, y);
        }

        /** A key press runs the theme's onKeyDown or onKeyUp with the key code in "keyCode". */
        public void dispatchKey(int keyCode, int action, int metaState, int repeat, Object extra) {
            if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
                return;
            }
            script.setGlobalParameter("keyCode", new ParameterObject(keyCode));
            script.runAnyFunction(script.createExecutor(), action == KeyEvent.ACTION_DOWN ? "onKeyDown" : "onKeyUp");
        }
    }

    /** The scene as a node the preview draws: each draw is one frame of the theme. */
    public class Preview extends MeshBase {

        public boolean isAvailable() {
            return runner != null;
        }

        @Override
        public void dispatchDraw() {
            if (!running) {
                onResume();
            }
            effectContext.getEventQueue().runAll();
            runner.drawFrame(width, height, width, height, BACKGROUND);
            runner.dispatchEvent(preparer);
            if (hub != null) {
                hub.dispatchDraw();
            }
        }
    }

    private final ResourceSource source;
    private final ScriptEngine script = new ScriptEngine();
    private final TouchManager touchManager;
    private final Engine engine = new Engine();
    private final EffectContext effectContext;
    private final InputHandler inputHandler = new InputHandler();
    private final Preview preview = new Preview();
    private ScriptRunner runner;
    private ContainerNode hub;
    private TexturePreparer preparer;
    private HashMap configMap;
    private boolean running;
    private int width;
    private int height;

    public ThemeSession(Context context, ResourceSource source) {
        this.source = source;
        touchManager = new TouchManager(context);
        effectContext = new EffectContext(script, touchManager, engine.getTextureStore());
        script.getRegistry().register("ObjectFactory", new AnimationFunctions(effectContext));
        script.getRegistry().register("Camera", new CameraScript());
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
        if (!(model instanceof ThemeNode)) {
            return;
        }
        ThemeNode theme = (ThemeNode) model;
        runner = new ScriptRunner(effectContext);
        runner.setNode(theme);
        for (ThemeNode node : theme.getChildren()) {
            SceneObject object = build(node);
            if (object == null) {
                continue;
            }
            runner.addChild(object);
            if (hub == null && object instanceof ContainerNode) {
                hub = (ContainerNode) object;
                runner.setEventHub(hub);
            }
        }
    }

    private static float size(Map<String, String> attrs, String key) {
        String value = attrs.get(key);
        return value == null ? DEFAULT_SIZE : Float.parseFloat(value);
    }

    /** The scene object for an element, or null for a tag without one. */
    private SceneObject build(ThemeNode node) {
        String tag = node.getClass().getSimpleName();
        Map<String, String> attrs = node.getAttrs();
        SceneObject object;
        if (TAG_ROOT_GROUP.equals(tag) || TAG_GROUP.equals(tag)) {
            ContainerNode group = new ContainerNode(effectContext);
            SceneObject.applyProperties(attrs, group);
            for (ThemeNode childNode : node.getChildren()) {
                SceneObject child = build(childNode);
                if (child != null) {
                    group.addChild(child);
                }
            }
            object = group;
        } else if (TAG_FRAME_IMAGE.equals(tag)) {
            object = FrameSequence.create(effectContext, attrs,
                    new FrameSequence(effectContext, size(attrs, WIDTH_KEY), size(attrs, HEIGHT_KEY)));
        } else if (TAG_OBJECT_ANIMATOR_CONTAINER.equals(tag)) {
            object = SceneObject.applyProperties(attrs, new FadeFrameGroup(effectContext));
        } else {
            return null;
        }
        if (node.getName() != null) {
            object.init(node.getName());
        }
        return object;
    }

    /** Takes the preview's size, set by SceneManager.resize, for the next frames. */
    public void relayout() {
        width = LayoutState.LayoutParams.cellWidth;
        height = LayoutState.LayoutParams.cellHeight;
        if (hub != null) {
            hub.updateBounds();
        }
    }

    public void onResume() {
        running = true;
        touchManager.dispatchResume();
    }

    public void pause() {
        running = false;
        touchManager.dispatchPause();
    }

    public void dispose() {
        running = false;
        touchManager.release();
        if (runner != null) {
            runner.release();
            runner = null;
        }
        hub = null;
        source.release();
    }
}
