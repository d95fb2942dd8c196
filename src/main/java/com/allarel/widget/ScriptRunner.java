package com.allarel.widget;

import com.elbelix.camera.EffectContext;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ScriptContext;

import theme_engine.model.ThemeNode;

/**
 * A compiled script: the theme node whose functions it runs and the context it runs in.
 */
public class ScriptRunner {
    private final EffectContext effectContext;
    private ThemeNode node;
    private ScriptContext context;

    public ScriptRunner(EffectContext effectContext) {
        this.effectContext = effectContext;
    }

    public void setNode(ThemeNode node) {
        this.node = node;
    }

    public void setContext(ScriptContext context) {
        this.context = context;
    }
}
