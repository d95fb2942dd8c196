package com.welrovan.theme.resource;

import theme_engine.script.ScriptEngine;

/**
 * What the theme loader reports to: the script engine that takes the theme's scripts, and the 3D
 * model tree once it is parsed.
 */
public interface ThemeEngineCallback {
    ScriptEngine getContext();

    void onModelLoaded(Object modelTree);
}
