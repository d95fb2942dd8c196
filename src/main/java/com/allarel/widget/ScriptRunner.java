package com.allarel.widget;

import com.elbelix.camera.EffectContext;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ScriptContext;

import theme_engine.model.ThemeNode;

/**
 * The script host of a theme element, bound to its node, with the context its script was
 * compiled in.
 */
public class ScriptRunner extends CoreView {
    private ScriptContext scriptContext;

    public ScriptRunner(EffectContext effectContext) {
        super(effectContext);
    }

    public void setNode(ThemeNode node) {
        attach(node);
    }

    public void setContext(ScriptContext scriptContext) {
        this.scriptContext = scriptContext;
    }
}
