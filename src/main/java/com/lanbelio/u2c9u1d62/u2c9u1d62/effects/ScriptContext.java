package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.elbelix.camera.EffectContext;

/**
 * The context a compiled script runs in, with the parser's error and note messages.
 */
public class ScriptContext {
    private final EffectContext effectContext;
    private final String messages;

    public ScriptContext(EffectContext effectContext, String messages) {
        this.effectContext = effectContext;
        this.messages = messages;
    }

}
