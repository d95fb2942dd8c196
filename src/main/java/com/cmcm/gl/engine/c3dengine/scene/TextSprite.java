/*
 * Shows a text string in the 3D scene as a child PlaneMesh whose texture is a bitmap that
 * TextRenderer draws on demand. The style setters change the renderer and invalidate the texture.
 * When the texture has been prepared, the provider's callback resizes the plane to the bitmap's
 * size, makes it visible and calls layout. layout measures the text, sets this mesh's
 * minX/maxX/minY/maxY bounds with padding, and offsets the plane for the chosen alignment; width()
 * reads back from those bounds. Both constructors call init before anything else can use plane or
 * texture.
 */
package com.cmcm.gl.engine.c3dengine.scene;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.cmcm.gl.engine.c3dengine.text.TextRenderer;
import com.cmcm.gl.engine.c3dengine.util.CoordinateConverter;
import com.cmcm.gl.engine.texture.BitmapTexture;
import com.cmcm.gl.engine.texture.BitmapTexture.BitmapProvider;

public class TextSprite extends MeshBase {
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * The vertical constants reuse the horizontal values 1 and 2, so an int alone doesn't say
     * which axis it is meant for.
     */
    public static final int ALIGN_TOP = 1;
    public static final int ALIGN_BOTTOM = 2;

    protected TextRenderer textRenderer = new TextRenderer();
    private String text = "";

    private float paddingLeft = 0;
    private float paddingRight = 0;
    private float paddingBottom = 0;
    private float paddingTop = 0;
    private PlaneMesh plane;
    private BitmapTexture texture;
    private int hAlign = ALIGN_CENTER;
    private int vAlign = ALIGN_CENTER;

    public TextSprite() {
        init();
    }

    public TextSprite(Typeface typeface) {
        textRenderer.setTypeface(typeface);
        init();
    }

    /**
     * Positions the plane on both axes from its current size but leaves the bounds untouched;
     * layout sets both the positions and the bounds.
     */
    private void applyHAlign() {
        switch (hAlign) {

            case ALIGN_CENTER:
                plane.position().x = 0;
                break;
            case ALIGN_LEFT:
                // With plane width 100 and paddingLeft 10, the centre is at 60, so the plane's
                // left edge sits 10 to the right of the origin.
                plane.position().x = plane.width() / 2 + paddingLeft;
                break;
            case ALIGN_RIGHT:
                plane.position().x = -plane.width() / 2 - paddingRight;
                break;
        }

        switch (vAlign) {

            case ALIGN_CENTER:
                plane.position().y = 0;
                break;
            case ALIGN_TOP:
                // With plane height 40 and paddingBottom 5, y is -25, so the plane spans -45 to
                // -5.
                plane.position().y = -plane.height() / 2 - paddingBottom;
                break;
            case ALIGN_BOTTOM:
                plane.position().y = plane.height() / 2 + paddingTop;
                break;
        }

    }

    private void refresh() {
        // Invalidates the texture so the provider redraws the bitmap from the current renderer
        // settings and text.
        texture.invalidate();
    }

    @Override
    public float width() {
        // Meaningful only after layout has set the X bounds.
        return maxX() - minX();
    }

    /**
     * Called from init during construction, so an override runs before the subclass's own field
     * initializers; the zero size is replaced once the texture is ready.
     */
    public PlaneMesh createPlane() {
        return new PlaneMesh(0, 0);
    }

    /**
     * Padding doesn't change the bitmap, so only layout runs again, with no texture refresh.
     */
    public void setPadding(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.paddingTop = paddingTop;
        layout();

    }

    /**
     * Moves the plane only; the bounds change at the next layout.
     */
    public void setVAlign(int align) {
        vAlign = align;
        applyHAlign();
    }

    public void setTypeface(Typeface typeface) {
        textRenderer.setTypeface(typeface);
        refresh();
    }

    public void setText(String text) {
        // A null argument never equals the current text, so it is stored as the empty string;
        // equal text skips the redraw.
        if (!this.text.equals(text)) {
            this.text = text == null ? "" : text;
            refresh();
            invalidate();
            // This layout uses the plane's old size; the texture-complete callback runs layout
            // again once the plane has the new bitmap size.
            layout();
        }
    }

    public void setBold(boolean b) {
        textRenderer.setBold(b);
        refresh();
    }

    public void layout() {
        // Updates the renderer so textWidth and textHeight describe the current string.
        textRenderer.setText(text);

        switch (hAlign) {

            case ALIGN_CENTER:
                plane.position().x = 0;
                // With textWidth 80, paddingLeft 4 and paddingRight 6, the bounds are -44..46, so
                // width() is 90.
                minX(-textRenderer.textWidth / 2 - paddingLeft);
                maxX((textRenderer.textWidth / 2 + paddingRight));
                break;
            case ALIGN_LEFT:
                plane.position().x = plane.width() / 2 + paddingLeft;

                minX(0);
                maxX(textRenderer.textWidth + paddingLeft + paddingRight);
                break;
            case ALIGN_RIGHT:
                plane.position().x = -plane.width() / 2 - paddingRight;

                minX(-textRenderer.textWidth - paddingLeft - paddingRight);
                maxX(0);
                break;
        }

        switch (vAlign) {

            case ALIGN_CENTER:
                plane.position().y = 0;
                minY(-textRenderer.textHeight / 2 - paddingTop);
                maxY(textRenderer.textHeight / 2 + paddingBottom);
                break;
            case ALIGN_TOP:
                plane.position().y = -plane.height() / 2 - paddingBottom;

                // The bounds extend downward from 0 by the text height plus both paddings.
                minY(-textRenderer.textHeight - paddingBottom - paddingTop);
                maxY(0);
                break;
            case ALIGN_BOTTOM:
                plane.position().y = plane.height() / 2 + paddingTop;

                minY(0);
                maxY(textRenderer.textHeight + paddingTop + paddingBottom);
                break;
        }

    }

    public void setTextColor(int color) {
        textRenderer.setColor(color);
        refresh();
    }

    public void init() {
        plane = createPlane();

        BitmapProvider bitmapProvider = new BitmapProvider() {
            @Override
            public Bitmap create() {
                // Draws the text held when the texture is rebuilt, so a change shows only after
                // refresh has invalidated the texture.
                return textRenderer.drawText(text);
            }

            @Override
            public void onPrepareTextureComplete() {
                // Sizes the plane to the bitmap's pixel dimensions, so one pixel is one plane
                // unit, then uploads the points and recomputes the alignment offsets.
                plane.resize(texture.getTexture().getWidth(), texture.getTexture().getHeight());
                plane.visible(true);
                plane.updatePointsVBO();
                layout();
            }
        };

        // Assigned before the plane takes it and before any preparation, so the callback's texture
        // reference is already set.
        texture = new BitmapTexture(bitmapProvider);
        plane.texture(texture);
        addChild(plane);
    }

    public void setItalic(boolean italic) {
        textRenderer.setItalic(italic);
        refresh();
    }

    public void setLetterSpacing(float spacing) {
        textRenderer.setLetterSpacing(spacing);
        refresh();
    }

    /**
     * Moves the plane only; the bounds change at the next layout.
     */
    public void setHAlign(int align) {
        hAlign = align;
        applyHAlign();
    }

    public String getText() {
        return text;
    }

    /**
     * Like the other style setters, it only invalidates the texture; the size and bounds update
     * through the completion callback.
     */
    public void setMaxLines(int maxLines) {
        textRenderer.setMaxLines(maxLines);
        refresh();
    }

    public void setTextSize(int size) {
        textRenderer.setSize(size);
        refresh();
    }
}
