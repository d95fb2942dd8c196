/*
 * Stand-in for the GL view toolkit's engine entry point.
 */
package com.cmcm.gl.engine;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.gl.view.GLView;

/**
 * Creates the render host an activity shows its GL view tree in.
 */
public class GLEngine extends RenderEngine {

    private GLEngine(Context context) {
        super(context);
    }

    /** The flag asks for a translucent surface, which a view host always has. */
    public static GLEngine create(Context context, boolean translucent) {
        return new GLEngine(context);
    }

    public void attach(GLView root) {
        getRootView().addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return getRootView();
    }
}
