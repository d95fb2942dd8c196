/*
 * Keeps one shared list of the image paths an image switcher shows, together with a fixed table of
 * sprite transforms it can move them with. The transform table is static and shared by all
 * callers. The paths are set on the single instance by setSources and read back with getSources
 * and getCount.
 */
package com.elbelix.engine.core.effects.render.transition;

import com.elbelix.engine.core.render.effect.sprite.transform.IdleTransform;
import com.elbelix.engine.core.render.effect.sprite.transform.ScaleDown;
import com.elbelix.engine.core.render.effect.sprite.transform.ScaleUp;
import com.elbelix.engine.core.render.effect.sprite.transform.Transform;
import com.elbelix.engine.core.render.effect.sprite.transform.ZoomDiagonalNeg;
import com.elbelix.engine.core.render.effect.sprite.transform.ZoomDiagonalPos;
import com.elbelix.engine.core.render.effect.sprite.transform.ZoomLeft;
import com.elbelix.engine.core.render.effect.sprite.transform.ZoomRight;
import com.elbelix.engine.core.render.effect.sprite.transform.ZoomSkewDownRight;
import com.elbelix.engine.core.render.effect.sprite.transform.ZoomSkewUpRight;
import com.elbelix.engine.core.render.effect.sprite.transform.ZoomUp;
import com.elbelix.engine.core.render.effect.sprite.transform.ZoomVertical;

/**
 * The images an image switcher shows and the transforms it may move them with.
 */
public class TransformRegistry {
    /**
     * Holds eleven transforms; getTransform indexes into this order, so reordering it changes
     * which transform a given index picks.
     */
    public static final Transform[] transforms = {
            new ScaleUp(), new ScaleDown(), new ZoomLeft(), new ZoomRight(), new ZoomUp(), new ZoomVertical(),
            new ZoomDiagonalPos(), new ZoomDiagonalNeg(), new ZoomSkewUpRight(), new ZoomSkewDownRight(),
            new IdleTransform()};
    private static final TransformRegistry instance = new TransformRegistry();
    /**
     * Starts empty, so getCount returns 0 before setSources is called.
     */
    private String[] sources = new String[0];

    public static TransformRegistry getInstance() {
        return instance;
    }

    /** The transform for an index, counted round the list. */
    public static Transform getTransform(int index) {
        // Negative and large indexes wrap round the table: with 11 entries, 13 gives 2 (ZoomLeft)
        // and -3 gives 3 (ZoomRight).
        return transforms[Math.abs(index) % transforms.length];
    }

    public void setSources(String[] sources) {
        // Stores the caller's array itself, so later changes the caller makes to it show through
        // getSources.
        this.sources = sources;
    }

    public String[] getSources() {
        return sources;
    }

    public int getCount() {
        return sources.length;
    }
}
