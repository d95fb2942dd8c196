/*
 * Renders a fixed number of particles as GL points, each drawn with a white circular texture
 * sampled through gl_PointCoord and scaled by u_alpha. Callers move a particle with
 * getParticle(i).setPosition, which also marks it visible. On each draw, updateParticles copies
 * every visible particle into the point buffer at its own index and hides it again. It then
 * uploads the buffer if it is dirty and calls the onBeforeUpdate hook. The dot texture is created
 * only when ensureTexture() is called and no texture is set.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.cmcm.gl.engine.model.RenderType;
import com.cmcm.gl.engine.math.Vector2;
import com.cmcm.gl.engine.model.buffer.FloatAttribute;
import com.cmcm.gl.engine.shader.base.Shader2;
import com.cmcm.gl.engine.texture.BitmapTexture;

import java.util.ArrayList;

/**
 * PointParticles 粒子渲染
 */
public class PointParticles extends MeshBase {

    /**
     * Static, so every instance shares one shader object.
     */
    private static Shader2 pointShader = new PointShader();
    private String name = "PointParticle";
    private ArrayList<Particle> particles; // particle list
    private int count; // particle count

    public PointParticles(int count) {
        super(count, 0, false, false, false, true);
        this.count = count;
        this.particles = new ArrayList<Particle>();
        this.renderType(RenderType.POINTS);
        this.setCustomShader(pointShader);
        for (int i = 0; i < count; i++) {
            Particle p = new Particle();
            p.index = i;
            particles.add(p);
            // One point per particle starts at the origin, so particle index i always maps to
            // buffer point i.
            points().add(0, 0, 0);
        }
    }

    private Bitmap createDotBitmap() {
        int w = 50;
        int h = 50;
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(0xFFFFFFFF);
        // The radius is 50 / 2 - 1 = 24, so the circle fits inside the 50-pixel bitmap with a
        // one-pixel margin.
        c.drawCircle(w / 2f, h / 2f, w / 2f - 1, p);
        return bm;
    }

    @Override
    public void draw() {
        updateParticles();
        // Particle positions are written before the base draw, so each frame draws the current
        // buffer.
        super.draw();
    }

    @Override
    public boolean elementVisible() {
        // Reports the mesh visible no matter where its points lie.
        return true;
    }

    public Particle getParticle(int index) {
        return particles.get(index);
    }

    public void ensureTexture() {
        // The texture is created only once. The provider builds the dot bitmap when BitmapTexture
        // asks for it.
        if (texture() == null) {
            BitmapTexture.BitmapProvider provider = new BitmapTexture.BitmapProvider() {

                @Override
                public Bitmap create() {
                    return createDotBitmap();
                }
            };
            BitmapTexture map = new BitmapTexture(provider);
            texture(map);
        }
    }

    protected void updateParticle(Particle particle) {
        points().set(particle.index, particle.transform);
        // Hiding after the write means later frames skip this particle until setPosition is called
        // again, and its point keeps the last written position. Particles start visible, so the
        // first draw writes every one of them.
        particle.hide();
    }

    public void onBeforeUpdate() {

    }

    /**
     * Writes changed particle positions into the point buffer.
     */
    protected void updateParticles() {
        for (int i = 0; i < count; i++) {
            Particle p = particles.get(i);
            if (p.isVisible()) {
                updateParticle(p);
            }
        }
        FloatAttribute vertAtt = (FloatAttribute) vertices().pointsAttribute();
        // The upload happens only when the point data changed and the mesh uses a VBO.
        if (vertAtt.isDirty() && useVBO()) {
            updatePointsVBO();
        }
        onBeforeUpdate();
    }

    public int getCount() {
        return count;
    }

    public class Particle {
        protected int index;
        /**
         * Holds the position that updateParticle writes to the buffer point at index.
         */
        protected Vector2 transform;
        private boolean visible = true;

        public Particle() {
            transform = new Vector2();
        }

        public void hide() {
            visible = false;
        }

        public void setPosition(float x, float y, float z) {
            transform.setAll(x, y, z);
            show();
        }

        public void show() {
            visible = true;
        }

        public boolean isVisible() {
            return visible;
        }

    }


    /**
     * Draws each point as a textured sprite.
     */
    static class PointShader extends Shader2 {

        public PointShader() {
            super();
            // Every point is rasterised at a fixed 5 pixels, whatever its depth.
            this.setVertexShader(
                    "uniform mat4 MATRIX_MVP;      \n" +
                            "attribute vec4 a_position;      \n" +
                            "void main() {      \n" +
                            "gl_Position = MATRIX_MVP * a_position;      \n" +
                            "gl_PointSize = 5.0;       \n" +
                            "}");
            // u_alpha scales all four channels of the sampled texel, alpha included.
            this.setFragmentShader(
                    "precision mediump float;      \n" +
                            "uniform sampler2D sTexture;      \n" +
                            "uniform float u_alpha;      \n" +
                            "void main() {      \n" +
                            " gl_FragColor = u_alpha * texture2D(sTexture, gl_PointCoord);      \n" +
                            "}");
        }
    }

}
