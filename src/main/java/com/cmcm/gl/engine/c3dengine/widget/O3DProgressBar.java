/*
 * Draws a rounded progress bar as two stacked inner bars: a background bar held at full length and
 * hidden until its colours are set, and a foreground bar whose length follows the percent. Each
 * bar is a plane of three quads textured with a gradient circle, mapped so the two end quads show
 * half-circle caps and the middle quad stretches. Changes to size, margin, radius or percent set a
 * dirty flag that rebuilds the vertices at once on the main thread, otherwise at the next prepare.
 * The listener receives the x of the foreground bar's right edge.
 */
package com.cmcm.gl.engine.c3dengine.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.cmcm.gl.engine.c3dengine.scene.PlaneMesh;
import com.cmcm.gl.engine.c3dengine.scene.TexturePreparer;
import com.cmcm.gl.engine.texture.BitmapTexture;
import com.cmcm.gl.engine.types.Color2;
import com.cmcm.gl.engine.model.buffer.ColorAttribute;
import com.cmcm.gl.engine.model.buffer.FloatAttribute;
import com.cmcm.gl.engine.model.buffer.UvBuffer;

public class O3DProgressBar extends MeshBase {

    /**
     * One capsule-shaped bar; geometry is rebuilt lazily through mNeedUpdateBar.
     */
    class ProgressBar extends MeshBase {
        private int mStartColor;
        private int mEndColor;
        private float mPercent = 1.0f;
        private float mWidth;
        private float mHeight;
        private PlaneMesh mBar;
        private float mMargin;
        private float mRadius;
        private BitmapTexture mTexture;
        /**
         * Set by update() and cleared by updateBar(), so several changes within one frame rebuild
         * the vertices only once.
         */
        private boolean mNeedUpdateBar;
        private ProgressListener mListener;

        public ProgressBar() {
            // The overridden prepare pushes each dirty vertex buffer to its VBO, which is needed
            // because updateBar rewrites the points after the mesh has been created.
            mBar = new PlaneMesh(10, 10, 3, 1, new Color2(0xFF, 0x32, 0x00, 100), false, false, false, true) {
                @Override
                public void prepare(TexturePreparer texturePreparer) {
                    super.prepare(texturePreparer);
                    if (((FloatAttribute) vertices().points()).isDirty() && useVBO()) {
                        updatePointsVBO();
                    }

                    if (((FloatAttribute) vertices().normals()).isDirty() && useVBO()) {
                        updateNormalVBO();
                    }

                    if (((UvBuffer) vertices().uvs()).isDirty() && useVBO()) {
                        updateUvsVBO();
                    }

                    ColorAttribute aColors = (ColorAttribute) vertices().colors();
                    if (aColors != null && aColors.isDirty() && useVBO()) {
                        updateColorVBO();
                    }
                }
            };
            mStartColor = 0xFFFFFFFF;
            mEndColor = mStartColor;
            addChild(mBar);
            mTexture = new BitmapTexture(new BitmapTexture.BitmapProvider() {
                @Override
                public Bitmap create() {
                    return createTextureBitmap();
                }
            });
            mBar.texture(mTexture);
            // Vertex columns get u = 1, 0.5, 0.5, 0, so the middle quad samples a single texel
            // column and each end quad shows half of the circle.
            mBar.uvs().set(0, 1.0f, 1.0f);
            mBar.uvs().set(1, 0.5f, 1.0f);
            mBar.uvs().set(2, 0.5f, 1.0f);
            mBar.uvs().set(3, 0.0f, 1.0f);
            mBar.uvs().set(4, 1.0f, 0.0f);
            mBar.uvs().set(5, 0.5f, 0.0f);
            mBar.uvs().set(6, 0.5f, 0.0f);
            mBar.uvs().set(7, 0.0f, 0.0f);
        }

        /**
         * The bitmap is a 2r square holding a circle of radius r - 2, filled with a vertical
         * gradient from the start colour to the end colour; mRadius must be at least 1 here,
         * because its int cast sets the bitmap size.
         */
        private Bitmap createTextureBitmap() {
            int rectRadius = (int) mRadius;
            Bitmap bitmap = Bitmap.createBitmap(rectRadius * 2, rectRadius * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            int color = 0xFFFFFFFF;
            paint.setColor(color);
            Shader shader = new LinearGradient(0, 0, 0, mRadius * 2, new int[]{mStartColor, mEndColor},
                    null, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            canvas.drawCircle(rectRadius, rectRadius, rectRadius - 2, paint);
            return bitmap;
        }

        /**
         * Off the main thread only the flag is set, and prepare() performs the rebuild later.
         */
        private void update() {
            mNeedUpdateBar = true;
            if (EngineBase.isMainThread()) {
                updateBar();
            }
        }

        /**
         * With width 200, radius 10 and margin 5, the body is 200 - 20 - 10 = 170; at 50% it is
         * 85, the right edge sits at x 105 within the mesh, and 110 is reported to the listener.
         */
        private void updateBar() {
            if (!mNeedUpdateBar)
                return;
            mNeedUpdateBar = false;

            mBar.position().x = mMargin;
            float bodyLen = mWidth - 2 * mRadius - mMargin * 2;
            bodyLen = bodyLen * mPercent;
            mBar.points().set(0, mRadius * 2 + bodyLen, -mRadius, 0);
            mBar.points().set(1, mRadius + bodyLen, -mRadius, 0);
            mBar.points().set(2, mRadius, -mRadius, 0);
            mBar.points().set(3, 0, -mRadius, 0);

            mBar.points().set(4, mRadius * 2 + bodyLen, mRadius, 0);
            mBar.points().set(5, mRadius + bodyLen, mRadius, 0);
            mBar.points().set(6, mRadius, mRadius, 0);
            mBar.points().set(7, 0, mRadius, 0);

            if (mListener != null) {
                mListener.onUpdatePosition(bodyLen + mMargin + mRadius * 2);
            }
        }

        /**
         * The equality check runs before clamping, while the stored value always ends up in [0,
         * 1].
         */
        public void percent(float percent) {
            if (mPercent == percent)
                return;
            if (percent > 1.0f) {
                percent = 1.0f;
            } else if (percent < 0.0f) {
                percent = 0.0f;
            }

            mPercent = percent;
            update();
        }

        @Override
        public void prepare(TexturePreparer texturePreparer) {
            // Vertices are rebuilt before the superclass prepares, so a change made off the main
            // thread is drawn in the same frame.
            updateBar();
            super.prepare(texturePreparer);
        }

        /**
         * Returns true only when the size actually changed; only then are the vertical offset and
         * the geometry refreshed.
         */
        public boolean resize(float width, float height) {
            if (mWidth != width || mHeight != height) {
                mWidth = width;
                mHeight = height;
                mBar.position().y = -mHeight / 2;
                update();
                return true;
            }
            return false;
        }

        public void setGradientColor(int startColor, int endColor) {
            mStartColor = startColor;
            mEndColor = endColor;
            // Only the texture is regenerated through its provider; the geometry is left as it is.
            mTexture.invalidate();
        }

        public void setListener(ProgressListener listener) {
            mListener = listener;
        }

        public void setMargin(float margin) {
            mMargin = margin;
            update();
        }

        public void setRadius(float radius) {
            mRadius = radius;
            // The radius drives both the bitmap size and the vertex positions, so both are
            // refreshed.
            mTexture.invalidate();
            update();
        }

    }

    private ProgressBar mBar;
    private ProgressBar mBarBg;

    /**
     * Background is filled to 100%, hidden, and added before the foreground bar.
     */
    public O3DProgressBar() {
        mBar = new ProgressBar();
        mBarBg = new ProgressBar();
        mBarBg.percent(1.0f);
        mBarBg.visible(false);
        addChild(mBarBg);
        addChild(mBar);
    }

    public void percent(float percent) {
        mBar.percent(percent);
    }

    /**
     * Size, margin and radius go to both bars so that their outlines match; percent and the
     * listener go to the foreground bar only.
     */
    public void resize(float width, float height) {
        mBar.resize(width, height);
        mBarBg.resize(width, height);
    }

    public void setBgGradientColor(int startColor, int endColor) {
        mBarBg.visible(true);
        mBarBg.setGradientColor(startColor, endColor);
    }

    public void setGradientColor(int startColor, int endColor) {
        mBar.setGradientColor(startColor, endColor);
    }

    public void setListener(ProgressListener listener) {
        mBar.setListener(listener);
    }

    public void setMargin(float margin) {
        mBar.setMargin(margin);
        mBarBg.setMargin(margin);
    }

    public void setRadius(float radius) {
        mBar.setRadius(radius);
        mBarBg.setRadius(radius);
    }

    public interface ProgressListener {
        void onUpdatePosition(float progress);
    }
}
