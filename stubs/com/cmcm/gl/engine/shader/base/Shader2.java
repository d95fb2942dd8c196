/*
 * Stand-in for the GL renderer's shader program: the sources are kept and compiled through GLES20
 * when a GL context draws.
 */
package com.cmcm.gl.engine.shader.base;

import android.opengl.GLES20;

/**
 * A vertex and fragment shader pair with its MVP matrix uniform.
 */
public class Shader2 {
    private String vertexShader;
    private String fragmentShader;
    private int program;
    public int muMVPMatrixHandle;

    public Shader2() {
    }

    public void setVertexShader(String source) {
        vertexShader = source;
        program = 0;
    }

    public void setFragmentShader(String source) {
        fragmentShader = source;
        program = 0;
    }

    public String getVertexShader() {
        return vertexShader;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }

    /** Compiles and links on the GL thread; 0 when there is no GL context. */
    public int program() {
        if (program == 0 && vertexShader != null && fragmentShader != null) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexShader));
            GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
            GLES20.glLinkProgram(program);
            muMVPMatrixHandle = GLES20.glGetUniformLocation(program, "MATRIX_MVP");
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
