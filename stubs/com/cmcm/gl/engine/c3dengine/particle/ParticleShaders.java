/*
 * Stand-in for the GL renderer's particle shader.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.shader.base.Shader2;

/**
 * The one shader particle meshes share unless given their own.
 */
public class ParticleShaders {
    private static Shader2 defaultShader;

    public static Shader2 defaultShader() {
        if (defaultShader == null) {
            defaultShader = new Shader2();
            defaultShader.setVertexShader("uniform mat4 MATRIX_MVP;\nattribute vec4 a_position;\n"
                    + "attribute vec2 a_uv;\nattribute vec4 a_color;\nvarying vec2 v_uv;\nvarying vec4 v_color;\n"
                    + "void main() {\ngl_Position = MATRIX_MVP * a_position;\nv_uv = a_uv;\nv_color = a_color;\n}");
            defaultShader.setFragmentShader("precision mediump float;\nuniform sampler2D sTexture;\n"
                    + "varying vec2 v_uv;\nvarying vec4 v_color;\n"
                    + "void main() {\ngl_FragColor = v_color * texture2D(sTexture, v_uv);\n}");
        }
        return defaultShader;
    }
}
