/*
 * A container node built from the effect context alone, adding nothing to ContainerNode.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.elbelix.camera.EffectContext;

public class SimpleRippleWater extends ContainerNode {
    public SimpleRippleWater(EffectContext context) {
        super(context);
    }
}
