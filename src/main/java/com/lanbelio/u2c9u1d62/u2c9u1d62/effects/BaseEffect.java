package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.cmcm.gl.engine.texture.BaseTexture;
import com.cmcm.gl.engine.texture.Texture;
import com.elbelix.camera.EffectContext;

import theme_engine.script.CommandParser.ParameterObject;

/**
 * A scene object that is an effect: scripts reach its own commands first, and each frame it
 * updates its state before its node is drawn.
 */
public class BaseEffect extends SceneObject {
    protected EffectContext context;
    protected EffectContext effectContext;
    protected MeshBase baseSystem;
    private Texture cachedTexture;

    public BaseEffect(EffectContext context) {
        this(context, null);
    }

    public BaseEffect(EffectContext context, MeshBase node) {
        super(context, node);
        this.context = context;
        this.effectContext = context;
        this.baseSystem = node;
    }

    @Override
    public void setSceneNode(MeshBase node) {
        super.setSceneNode(node);
        baseSystem = node;
    }

    @Override
    public ParameterObject invoke(String name, ParameterObject... args) {
        return handleCommand(name, args);
    }

    /** A script call; by default the effect's commands, then the scene object's. */
    public ParameterObject handleCommand(String name, ParameterObject... args) {
        return executeCommand(name, args);
    }

    /** The effect's own script commands; the scene object's answer the others. */
    public ParameterObject executeCommand(String name, ParameterObject... args) {
        return super.invoke(name, args);
    }

    @Override
    public void draw() {
        if (cachedTexture != null) {
            cachedTexture.prepare();
        }
        updateState();
        drawIfVisible();
        onDraw();
    }

    /** Draws the node unless it is fully transparent. */
    public void drawIfVisible() {
        super.draw();
    }

    /** Called each frame before the node is drawn. */
    public void updateState() {
    }

    /** Called each frame after the node is drawn. */
    public void onDraw() {
    }

    public void resetParticles() {
    }

    /** Binds the scripts of the named element, its touch functions among them. */
    public void bindTouchListener(String name) {
        init(name);
    }

    /**
     * Gives the node the theme image at the path from the texture cache, which counts it while
     * it is drawn and may free it when it is not.
     */
    public void setTexture(final String path) {
        final BitmapCache cache = BitmapCache.obtain(context, path, true, false);
        cachedTexture = new BaseTexture(cache.getTexture()) {
            @Override
            public void prepare() {
                cache.touch();
                cache.load();
                cache.updateTextureSize();
            }
        };
        sceneNode.texture(cachedTexture);
    }
}
