package com.elbelix.camera;

import theme_engine.script.ScriptEngine;

/**
 * What a running theme hands its scene objects and script objects: the script engine that runs
 * their functions.
 */
public class EffectContext {
    private final ScriptEngine scriptEngine;

    public EffectContext(ScriptEngine scriptEngine) {
        this.scriptEngine = scriptEngine;
    }

    public ScriptEngine getScriptEngine() {
        return scriptEngine;
    }

    /**
     * Script objects such as timers run their functions through this engine.
     */
    public ScriptEngine getScriptRunner() {
        return scriptEngine;
    }
}
