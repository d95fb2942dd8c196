/*
 * Shows a theme loaded from local storage as a child of this GL mesh. Construction starts the
 * load: onStart fires at once, then a task posted through DelayUtil loads the theme from the app's
 * files directory into a SceneManager. Back on the UI thread the listener gets onFinish, and only
 * when a preview is available is the preview added as a child, followed by onReady. Pause, resume,
 * touch and release go straight to the same loader.
 */
package com.telbenex.launcher.theme.base;

import android.content.Context;
import android.os.Environment;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.telbenex.base.util.ThreadUtil;
import com.telbenex.launcher.cmbase.utils.DelayUtil;
import com.telbenex.launcher.theme.base.view.PreviewFrameLayout;
import com.elbelix.camera.SceneManager;
import com.elbelix.engine.widget.DimenUtils;

import java.io.File;

public class LocalThemeLayout extends MeshBase {

    private static final boolean DEBUG = false;
    private static final String LOCAL_THEME_DIR = "/local_theme";
    private static final String LOCAL_THEME_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + LOCAL_THEME_DIR;

    public interface LoadListener {
        void onStart();

        void onReady();

        void onFinish();
    }

    private final LoadListener listener;
    private SceneManager themeLoader = new SceneManager();
    private int previewWidth;
    private int previewHeight;

    public LocalThemeLayout(Context context, final LoadListener listener) {
        super();
        this.listener = listener;
        previewHeight = DimenUtils.getDisplayHeight();
        // The preview keeps the display height and scales the width by previewScale; for example,
        // a 1920 height with a scale of 0.5 gives a 960 width.
        previewWidth = (int) (previewHeight * PreviewFrameLayout.previewScale);
        loadLocalTheme(context);
    }

    @Override
    public void onDrawChildStart() {
        super.onDrawChildStart();
        // Until the theme is loaded this only requests another draw; once loaded, every pass
        // clears the preparer and reapplies the preview size.
        if (themeLoader.isLoaded()) {
            themeLoader.setPreparer(null);
            themeLoader.resize(previewWidth, previewHeight);
        }
        invalidate();
    }

    public void release() {
        themeLoader.release();
    }

    /** A touch on the screen, with its MotionEvent action, for the theme's touch listeners. */
    public void dispatchTouch(int action, float x, float y) {
        themeLoader.dispatchTouch(action, x, y);
    }

    public void pause() {
        themeLoader.pause();
    }

    public void resume() {
        themeLoader.resume();
    }

    public void loadLocalTheme(final Context context) {
        if (listener != null) {
            listener.onStart();
        }
        DelayUtil.post(6, new Runnable() {
            @Override
            public void run() {
                // Skips reloading when a theme is already loaded, so a repeated call still reaches
                // the listener step below.
                if (!themeLoader.isLoaded()) {//检查本地皮肤
                    themeLoader.setProductMode(1);
                    File themePath = new File(context.getFilesDir().toString() + LOCAL_THEME_DIR);
                    themeLoader.loadTheme(context,
                                themePath, false);
                }
                // Without a listener the UI-thread step is skipped entirely, so the preview is
                // never added as a child.
                if (listener != null) {
                    ThreadUtil.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish();
                            if (themeLoader != null && themeLoader.isLoaded()
                                    && themeLoader.getSession().getPreview().isAvailable()) {
                                addChild(themeLoader.getSession().getPreview());
                                listener.onReady();
                            }
                        }
                    });
                }
            }
        });
    }
}
