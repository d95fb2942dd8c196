/*
 * Shows a text string as a textured quad: the text is drawn with an Android Paint into a bitmap
 * that becomes the child quad's texture. Setters only record the change and mark the label dirty;
 * prepare calls refreshText, which measures the text, invalidates the texture and moves the quad
 * and bounds, then copies the measured size into the bitmap size. The texture gets its bitmap from
 * a provider that calls drawTextBitmap, which sizes the quad's points and draws the text from the
 * same width and height. Shader and color calls are forwarded to the quad.
 */
package com.cmcm.gl.engine.c3dengine.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.cmcm.gl.engine.c3dengine.util.CoordinateConverter;
import com.cmcm.gl.engine.shader.base.Shader2;
import com.cmcm.gl.engine.texture.BitmapTexture;
import com.cmcm.gl.engine.types.Color2;

public class TextLabel extends MeshBase
{
    /**
     * Snapshot of text taken at refresh; measuring and drawing use this, so a setText shows only
     * after the next refresh.
     */
    private String drawnText = "";
    private String text = "";
    protected int textWidth;
    protected int textHeight;
    /**
     * Padded text size, plus where the baseline and pen start sit inside the bitmap, all set by
     * measureText.
     */
    protected int baselineY;
    protected int drawX;
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_START = 1;
    public static final int ALIGN_LEFT = ALIGN_START;
    public static final int ALIGN_RIGHT = 2;
    private Rect textBounds = new Rect();
    private RectF textRectF = new RectF();
    private int bitmapWidth;
    private int bitmapHeight;
    private int alignment = ALIGN_CENTER;
    private BitmapTexture texture;
    private BitmapTexture.BitmapProvider textureSource;
    private Paint paint;
    /**
     * One static quad shared by all labels; each constructor reapplies the same settings to it.
     */
    private static PlaneMesh sharedQuad = new PlaneMesh(100, 100);
    private PlaneMesh quad;
    private float leftMargin = 0;
    private float rightMargin = 0;
    private float topMargin = 0;
    private float bottomMargin = 0;
    /**
     * Set by every setter and cleared by refreshText; nothing is remeasured while it is false.
     */
    private boolean dirty = false;

    public TextLabel()
    {
        sharedQuad.useVBO(false);
        sharedQuad.setDefaultColor(new Color2(587137024));
        initialize();
    }

    private void updateQuadPosition()
    {

        // Places the quad's left edge relative to the label origin; margins shift it only in left
        // and right modes. Example: centered with textWidth 52 and no margins gives x = -26 and X
        // bounds -26 to 26. An unknown alignment leaves x unchanged.
        switch (alignment)
        {
            case ALIGN_CENTER:
            {
                quad.position().x = -textWidth / 2f;
                break;
            }
            case ALIGN_LEFT:
            {
                quad.position().x = leftMargin;
                break;
            }
            case ALIGN_RIGHT:
            {
                quad.position().x = -textWidth - rightMargin;
                break;
            }
            default:
                break;
        }

        minX(quad.position().x - leftMargin);
        maxX(quad.position().x + textWidth + rightMargin);

        // The quad's top sits at baselineY - topMargin and its points extend down by textHeight;
        // the bounds add the bottom margin below and the top margin above.
        quad.position().y = -topMargin + baselineY;

        minY(quad.position().y - textHeight - bottomMargin);
        maxY(quad.position().y + topMargin);
    }

    @Override
    public float width()
    {
        return textWidth;
    }

    @Override
    public float height()
    {
        return textHeight;
    }

    @Override
    public void prepare(TexturePreparer userAdder)
    {
        // Refresh must come first so the bitmap size copied below matches the latest measurement.
        refreshText();
        bitmapWidth = textWidth;
        bitmapHeight = textHeight;
        // The Y range is passed negated, so -maxY becomes the first Y argument and -minY the
        // second.
        layout(minX(), -maxY(), maxX(), -minY());
        super.prepare(userAdder);
    }

    @Override
    public void setCustomShader(Shader2 custom)
    {
        quad.setCustomShader(custom);
    }

    @Override
    public void setDefaultColor(Color2 col)
    {
        quad.setDefaultColor(col);
    }

    @Override
    public Shader2 getCustomShader()
    {
        return quad.getCustomShader();
    }

    protected void updateQuadPoints()
    {
        // Vertices span (0,0) to (bitmapWidth, -bitmapHeight), so the quad grows right and down
        // from its position; an empty measurement hides the quad instead.
        if (bitmapWidth > 0 && bitmapHeight > 0)
        {
            quad.points().set(0, bitmapWidth, -bitmapHeight, 0);

            quad.points().set(1, 0, -bitmapHeight, 0);

            quad.points().set(2, bitmapWidth, 0, 0);

            quad.points().set(3, 0, 0, 0);

            quad.updatePointsVBO();
            quad.visible(true);
        } else
        {
            quad.visible(false);
        }
    }

    public float getLeftMargin()
    {
        return leftMargin;
    }

    protected Bitmap drawTextBitmap()
    {
        updateQuadPoints();
        Bitmap b = null;
        // Bitmap.createBitmap rejects a zero width or height, so an empty label returns null. The
        // text is drawn at drawX on baselineY, which measureText chose so the glyphs start one
        // pixel inside the edges.
        if (bitmapWidth > 0 && bitmapHeight > 0)
        {
            b = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);

            c.drawText(drawnText, drawX, baselineY, paint);
        }
        return b;
    }

    public PlaneMesh createQuad()
    {
        // Override point: initialize stores whatever this returns as the label's quad.
        return new PlaneMesh(0, 0)
        {
            @Override
            public void prepare(TexturePreparer userAdder)
            {
                super.prepare(userAdder);
            }
        };
    }

    public void initialize()
    {
        // The quad must exist before the texture is attached and it is added as a child.
        quad = createQuad();
        paint = new Paint();
        paint.setAntiAlias(true);
        // The texture asks this provider for its bitmap, which renders drawnText at the current
        // bitmap size.
        textureSource = new BitmapTexture.BitmapProvider()
        {
            @Override
            public Bitmap create()
            {
                return drawTextBitmap();
            }
        };
        texture = new BitmapTexture(textureSource);
        quad.texture(texture);
        addChild(quad);
    }

    public void setTextSize(float sz)
    {
        paint.setTextSize(sz);
        markDirty();
    }

    public void setMargins(float left, float top, float right, float bottom)
    {
        leftMargin = left;
        rightMargin = right;
        topMargin = top;
        bottomMargin = bottom;
        markDirty();
    }

    public void setColor(int c)
    {
        paint.setColor(c);
        markDirty();
    }

    public void setTypeface(Typeface typeface)
    {
        paint.setTypeface(typeface);
        markDirty();
    }

    public void prepareSelf(TexturePreparer userAdder)
    {
        // Unlike prepare, this skips refreshText, so pending changes are not remeasured.
        bitmapWidth = textWidth;
        bitmapHeight = textHeight;
        super.prepare(userAdder);
    }

    public void setText(String val)
    {
        // Null and unchanged strings are ignored and do not mark the label dirty.
        if (text.equals(val) || val == null) return;

        text = val;
        markDirty();

    }

    public void setAutoRecycle(boolean val)
    {
        textureSource.autoRecycle(val);
    }


    public void refreshText()
    {
        if (dirty)
        {
            // Order matters: measureText sets the size that updateQuadPosition uses, and the
            // texture is invalidated so it is redrawn at the new size.
            dirty = false;
            drawnText = text;
            measureText();
            texture.invalidate();
            updateQuadPosition();
        }
    }

    public void setTextFromResource(int resId)
    {
        setText(CoordinateConverter.getString(EngineBase.getAppContext(), resId));
    }

    public float getBottomMargin()
    {
        return bottomMargin;
    }

    public float getRightMargin()
    {
        return rightMargin;
    }

    public float getTopMargin()
    {
        return topMargin;
    }

    public PlaneMesh getQuad()
    {
        return quad;
    }

    public void setAlignment(int a)
    {
        alignment = a;
        markDirty();
    }

    public void setBold(boolean val)
    {
        paint.setFakeBoldText(val);
        markDirty();
    }

    public String getText()
    {
        return text;
    }

    protected void markDirty()
    {
        dirty = true;
    }

    public int getAlignment()
    {
        return alignment;
    }

    protected void measureText()
    {
        // Empty text gives a zero size, which hides the quad and skips bitmap creation.
        if (drawnText.length() == 0)
        {
            textWidth = 0;
            textHeight = 0;
            return;
        }

        // getTextBounds reports ink bounds relative to the baseline origin, so top is normally
        // negative.
        paint.getTextBounds(drawnText, 0, drawnText.length(), textBounds);

        textWidth = textBounds.width();
        textHeight = textBounds.height();

        // Adds one pixel of padding on each side: bounds left 2, top -30, width 50 and height 38
        // give textWidth 52, textHeight 40, drawX -1 and baselineY 31. If either size is zero, no
        // padding is added and drawX and baselineY keep their earlier values.
        if (textWidth > 0 && textHeight > 0)
        {
            textWidth += 2;
            textHeight += 2;
            drawX = -(textBounds.left) + 1;
            baselineY = -(textBounds.top) + 1;
        }
    }
}
