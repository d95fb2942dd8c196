/*
 * Stand-in for the engine's image switcher renderer: it shows the switcher's images in turn as
 * sprites moved by transforms, one interval each; drawing is inert without GL.
 */
package com.elbelix.engine.core.effects.render.transition;

import android.os.SystemClock;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.elbelix.engine.core.render.effect.sprite.AnimatedSprite;
import com.elbelix.engine.core.render.effect.sprite.TextureProvider;
import com.elbelix.engine.core.render.effect.sprite.transform.Transform;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.SceneSwitcher;

/**
 * Shows one image at a time; each switch moves to the next image with a transform.
 */
public class SwitchRenderer extends MeshBase {
    private SceneSwitcher owner;
    private AnimatedSprite sprite;
    private Transform transform;
    private int index;
    private int interval = 3000;
    private long shownAt = -1;

    public void setOwner(SceneSwitcher owner) {
        this.owner = owner;
    }

    /** How long each image shows, in milliseconds; its transform runs over that time. */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /** Makes the sprite for the current image. */
    public void prepare() {
        String[] sources = TransformRegistry.getInstance().getSources();
        TextureProvider.getInstance().setPath(sources.length == 0 ? null : sources[index % sources.length]);
        if (sprite != null) {
            removeChild(sprite);
        }
        sprite = new AnimatedSprite(true);
        addChild(sprite);
    }

    public void setInitialTransform(Transform transform) {
        this.transform = transform;
    }

    /** Starts showing the current image with the set transform. */
    public void initialize() {
        sprite.setTransform(transform);
        start();
    }

    public void switchTransform(Transform transform) {
        this.transform = transform;
    }

    /** Moves to the next image and runs the set transform on it. */
    public void animate() {
        index++;
        prepare();
        sprite.setTransform(transform);
        start();
    }

    private void start() {
        sprite.startTransform(interval);
        shownAt = SystemClock.uptimeMillis();
    }

    public AnimatedSprite getSprite() {
        return sprite;
    }

    /**
     * Runs the sprite's transform; once the interval is over, the script picks the next transform
     * and it runs.
     */
    @Override
    public void onDrawStart() {
        if (sprite != null) {
            sprite.onDrawStart();
        }
        if (shownAt >= 0 && SystemClock.uptimeMillis() - shownAt >= interval) {
            if (owner.preSwitchListener != null) {
                owner.preSwitchListener.onPreSwitch();
            }
            owner.resetSwitch();
        }
    }
}
