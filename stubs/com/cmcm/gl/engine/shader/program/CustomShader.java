/*
 * Stand-in for the GL renderer's shader built from given sources.
 */
package com.cmcm.gl.engine.shader.program;

import com.cmcm.gl.engine.shader.base.Shader2;

/**
 * A shader from a theme's own vertex and fragment sources.
 */
public class CustomShader extends Shader2 {

    public CustomShader(String vertexShader, String fragmentShader) {
        setVertexShader(vertexShader);
        setFragmentShader(fragmentShader);
    }
}
