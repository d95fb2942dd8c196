/*
 * Stand-in for the GL renderer's geometry helper.
 */
package com.cmcm.gl.engine.c3dengine.util;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;

/**
 * Adds shapes made of triangles to a mesh.
 */
public class GeometryHelper {

    /** A quad of four vertex indexes, as the two triangles a-b-c and a-c-d. */
    public static void addQuad(MeshBase mesh, int a, int b, int c, int d) {
        mesh.addFace(a, b, c);
        mesh.addFace(a, c, d);
    }
}
