/*
 * Shows a water ripple surface that reacts to touches and to a triggerWater script command. In
 * sized mode it only gets a fixed size. In full mode it registers as its container's frame
 * listener: onFrame sends drawing into an offscreen frame buffer the size of a layout cell, under
 * its own projection, and beforeDraw then restores the saved matrices and GL state and gives the
 * buffer's texture to the ripple surface. The saved matrices, stencil flag and viewport are fields
 * shared by these two calls, so onFrame has to run before beforeDraw.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.widget.RippleWaterRectangle;
import com.cmcm.gl.engine.framebuffer.FrameBuffer;
import com.cmcm.gl.engine.framebuffer.FrameBufferManager;
import com.cmcm.gl.engine.render.MatrixState;
import com.cmcm.gl.engine.gles.GLTexture;
import com.elbelix.camera.EffectContext;
import com.elbelix.camera.TouchManager;
import com.welrovan.theme.resource.LayoutState;

import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public class RippleWater extends BaseEffect implements ContainerNode.FrameListener {
    private RippleWaterRectangle rippleRect;
    private FrameBuffer rippleBuffer;
    /**
     * Only the full-mode constructor creates this texture; beforeDraw points it at the frame
     * buffer's texture on each frame.
     */
    private GLTexture rippleTexture;
    private int mode;
    public static final int MODE_SIZED = 0;
    public static final int MODE_FULL = 1;
    /**
     * Copies of the matrices that onFrame replaces, written back in beforeDraw.
     */
    private float[] savedProjection;
    private float[] savedModelView;
    private int[] viewport;
    /**
     * Records whether the stencil test was on when onFrame turned it off, so beforeDraw turns it
     * back on only in that case.
     */
    private boolean glWasEnabled;
    public static final String DAMPING_KEY = "damping";
    public static final String TRIGGER_WATER_KEY = "triggerWater";
    public static final String DISPLACEMENT_KEY = "displacement";
    public static final String TICK_KEY = "tick";
    public static final String ON_TOUCH_KEY = "onTouch";

    public RippleWater(EffectContext context, float width, float height) {
        super(context, new RippleWaterRectangle());
        this.mode = 1;
        this.savedProjection = new float[16];
        this.savedModelView = new float[16];
        this.viewport = new int[4];
        this.rippleRect = (RippleWaterRectangle)this.getSceneNode();
        this.mode = 0;
        // Sized mode creates no texture, and setParent does not register it for frames.
        this.rippleRect.setSize(width, height);
    }

    public RippleWater(EffectContext context) {
        super(context, new RippleWaterRectangle());
        this.mode = 1;
        this.savedProjection = new float[16];
        this.savedModelView = new float[16];
        this.viewport = new int[4];
        this.rippleRect = (RippleWaterRectangle)this.getSceneNode();
        this.mode = 1;
        this.rippleTexture = new GLTexture(0);
        this.rippleRect.setTexture(this.rippleTexture);
    }

    private void releaseBuffer() {
        if(this.rippleBuffer != null) {
            FrameBufferManager.release(this.rippleBuffer);
            this.rippleBuffer = null;
        }

    }

    public static RippleWater configure(Map<String, String> properties, RippleWater water) {
        applyProperties(properties, water);
        // Each of damping, displacement and tick found is applied. A non-numeric value throws
        // NumberFormatException.
        if(properties.containsKey("damping")) {
            water.setDamping(Float.valueOf((String)properties.get("damping")).floatValue());
        }
        if(properties.containsKey("displacement")) {
            water.setDisplacement(Float.valueOf((String)properties.get("displacement")).floatValue());
        }
        if(properties.containsKey("tick")) {
            water.setTick(Float.valueOf((String)properties.get("tick")).floatValue());
        }

        return water;
    }

    @Override
    public void beforeDraw() {
        // There is nothing to undo until onFrame has created the buffer, or after onRelease has
        // cleared it.
        if(this.rippleBuffer != null) {
            // Writes back the 16-float projection at the current stack offset and the model-view
            // that onFrame saved.
            System.arraycopy(this.savedProjection, 0, MatrixState.projectionStack, MatrixState.stackOffset, 16);
            System.arraycopy(this.savedModelView, 0, MatrixState.modelViewMatrix, 0, 16);
            FrameBufferManager.restore();
            // 2960 is GL_STENCIL_TEST
            if(this.glWasEnabled) {
                GLES20.glEnable(2960);
            }

            this.rippleTexture.setTextureId(this.rippleBuffer.getTextureId());
        }

    }

    @Override
    public void onFrame() {
        // Follows the layout cell size on each frame; a changed size makes the next lines replace
        // the buffer, and an unchanged size reuses it.
        this.rippleRect.setSize(LayoutState.LayoutParams.cellWidth, LayoutState.LayoutParams.cellHeight);
        int width = (int)this.rippleRect.width();
        int height = (int)this.rippleRect.height();
        if(this.rippleBuffer == null) {
            this.rippleBuffer = FrameBufferManager.create(width, height);
        } else if(this.rippleBuffer.getWidth() != width || this.rippleBuffer.getHeight() != height) {
            FrameBufferManager.release(this.rippleBuffer);
            this.rippleBuffer = FrameBufferManager.create(width, height);
        }

        // Drawing goes into this buffer until FrameBufferManager.restore in beforeDraw.
        FrameBufferManager.bind(this.rippleBuffer);
        this.glWasEnabled = GLES20.glIsEnabled(2960);
        if(this.glWasEnabled) {
            GLES20.glDisable(2960);
        }

        System.arraycopy(MatrixState.projectionStack, MatrixState.stackOffset, this.savedProjection, 0, 16);
        Matrix.setIdentityM(MatrixState.projectionStack, MatrixState.stackOffset);
        System.arraycopy(MatrixState.modelViewMatrix, 0, this.savedModelView, 0, 16);
        System.arraycopy(MatrixState.defaultModelViewMatrix, 0, MatrixState.modelViewMatrix, 0, 16);
        // 2978 is GL_VIEWPORT
        GLES20.glGetIntegerv(2978, this.viewport, 0);
        // Shifts the identity projection vertically by half the rect height minus half the
        // viewport height: a rect 400 high in a viewport 1000 high gives 200 - 500 = -300.
        Matrix.translateM(MatrixState.projectionStack, MatrixState.stackOffset, 0.0F, this.rippleRect.height() / 2.0F - (float)this.viewport[3] / 2.0F, 0.0F);
    }

    @Override
    public ParameterObject invoke(String name, ParameterObject... params) {
        if("triggerWater".equals(name)) {
            // The int casts drop any fraction toward zero: 12.7 becomes 12 and -3.6 becomes -3.
            this.touchAt((float)((int)params[0].mFValue), (float)((int)params[1].mFValue));
            return null;
        } else {
            return super.invoke(name, params);
        }
    }

    public void setDamping(float damping) {
        this.rippleRect.setDamping(damping);
    }

    @Override
    public void setParent(ContainerNode container) {
        super.setParent(container);
        if(this.mode == 1) {
            // Only full mode receives onFrame; sized mode is never registered here.
            container.setDrawListener(this);
        }

    }

    @Override
    public void init(String value) {
        super.init(value);
        // Down, move and up each start a ripple at the touch point, and each call to init adds one
        // more listener.
        TouchManager.TouchListener listener = new TouchManager.TouchListener() {
            @Override
            public void onTouchDown(float x, float y) {
                RippleWater.this.touchAt(x, y);
            }

            @Override
            public void onTouchMove(float x, float y) {
                RippleWater.this.touchAt(x, y);
            }

            @Override
            public void onTouchUp(float x, float y) {
                RippleWater.this.touchAt(x, y);
            }
        };
        this.sceneContext.getTouchManager().addTouchListener(listener);
    }

    public void setTick(float tick) {
        this.rippleRect.setTick(tick);
    }

    public void setDisplacement(float displacement) {
        this.rippleRect.setDisplacement(displacement);
    }

    // Converts centered coordinates to the rectangle's coordinates with y pointing down.
    public void touchAt(float x, float y) {
        // With a 720 x 1280 cell, (0, 0) maps to (360, 640) and (100, 200) maps to (460, 440).
        x += LayoutState.LayoutParams.cellWidth / 2.0F;
        y = -y + LayoutState.LayoutParams.cellHeight / 2.0F;
        this.rippleRect.touch(x, y);
    }

    @Override
    public void onRelease() {
        // releaseBuffer clears the field, so a second release does nothing and beforeDraw stops
        // restoring state.
        this.releaseBuffer();
    }
}
