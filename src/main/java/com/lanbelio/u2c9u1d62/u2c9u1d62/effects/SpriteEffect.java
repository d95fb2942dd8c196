/*
 * An effect whose scene node is a Sprite made from a size and two integers passed on unchanged.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.cmcm.gl.engine.c3dengine.scene.Sprite;
import com.elbelix.camera.EffectContext;

public class SpriteEffect extends BaseEffect {
    public SpriteEffect(EffectContext context, float size, int first, int second) {
        super(context, new Sprite(size, first, second));
    }
}
