/*
 * Owns at most one ThemeSession and forwards lifecycle, input, resize and script calls to it.
 * loadTheme builds a new session with a ThemeResourceLoader, loads the theme data, and swaps the
 * new session in only when loading returned data. Every other method checks for a session first,
 * so calls made before loadTheme or after release do nothing.
 */
package com.elbelix.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.ViewConfiguration;

import com.cmcm.gl.engine.c3dengine.scene.TexturePreparer;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.BitmapCache;
import com.welrovan.theme.resource.LayoutState;
import com.welrovan.theme.resource.ThemeConfigUtil;
import com.elbelix.engine.widget.ProductInfoCommand;

import java.io.File;
import java.util.HashMap;

import theme_engine.script.ScriptEngine;

/**
 * 入口管理类
 */
public final class SceneManager {
    private ThemeSession session;

    public void setProductMode(int value) {
        ProductInfoCommand.setMode(value);
    }
    public void dispatchKey(int keyCode, int type) {
        if (session != null && session.getKeyHandler() != null) {
            // Only the key code and type come from the caller; the remaining arguments are passed
            // as zeros and null.
            session.getKeyHandler().dispatchKey(keyCode, type, 0, 0, null);
        }
    }
    public void dispatchTouch(int action, float x, float y) {
        if (session != null && session.getTouchHandler() != null) {
            session.getTouchHandler().dispatchTouch(action, x, y, null);
        }
    }

    public void resize(int width, int height) {
        resize(width, height, 0f);
    }

    /**
     * The cell size goes into LayoutState's static fields whether or not a session exists;
     * relayout runs only when one does.
     */
    public void resize(int width, int height, float fixIcon) {
        LayoutState.LayoutParams.cellWidth = width;
        LayoutState.LayoutParams.cellHeight = height;
        if (session != null) {
            session.relayout();
        }
    }

    public void runScriptFunction(String funcName) {
        if (session != null) {
            ScriptEngine scriptEngine = session.getScript();
            if (scriptEngine != null) {
                // A new executor is created for every call.
                scriptEngine.runAnyFunction(scriptEngine.createExecutor(), funcName);
            }
        }
    }


    /**
     * Supplies the session with bitmaps and strings from the loaded theme values. Until setValues
     * runs, or after release, loadBitmap and getString return null (getString does not fall back
     * to defaultStr), and getPackageName returns "default" when there is no context.
     */
    class ThemeResourceLoader implements ThemeSession.ResourceSource {
        private SparseArray<Object> values;
        private Context context;
        @Override
        public Bitmap loadBitmap(String ownerKey, String assetName) {
            if (values != null) {
                return ThemeConfigUtil.loadBitmapByKey(context, ownerKey, assetName, 320, values);
            }
            return null;
        }

        @Override
        public String getPackageName() {
            if (context != null) {
                return context.getPackageName();
            }
            return "default";
        }

        /**
         * Runnables passed here are dropped without running.
         */
        @Override
        public void post(Runnable runnable) {
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setValues(SparseArray<Object> values) {
            this.values = values;
        }

        @Override
        public String getString(String value, String defaultStr) {
            if (values != null) {
                return ThemeConfigUtil.getThemeString(value, defaultStr, values);
            }
            return null;
        }

        @Override
        public void release() {
            context = null;
            values = null;
        }
    }

    public void loadTheme(Context context, File startPath, boolean fromRes) {
        ThemeResourceLoader resourceSource = new ThemeResourceLoader();
        resourceSource.setContext(context);
        LayoutState.defaultSpacing = ViewConfiguration.get(context).getScaledTouchSlop();
        ThemeSession themeSession = new ThemeSession(context, resourceSource);
        themeSession.getEngine().getTextureStore().setBasePath(startPath.getAbsolutePath());
        SparseArray<Object> array;
        // When fromRes is true the theme is read from the directory at startPath; otherwise it is
        // read through the asset loader using the same path.
        if (fromRes) {
            array = ThemeConfigUtil.loadThemeFromDirectory(startPath, themeSession);
        } else {
            array = ThemeConfigUtil.loadThemeFromAssets(context, startPath, themeSession);
        }
        // On success the values go to the loader first, and the entry under key 2 becomes the
        // config map for both the session and its variables. The previous session is disposed only
        // at this point, so a failed load keeps the current theme and disposes the unused new
        // session instead.
        if (array != null) {
            resourceSource.setValues(array);
            HashMap configMap = (HashMap) array.get(2);
            themeSession.setConfigMap(configMap);
            themeSession.setRunning(false);
            themeSession.getEngine().getVariables().load(configMap);
            if (session != null) {
                session.dispose();
            }
            session = themeSession;
        } else {
            themeSession.dispose();
        }
    }


    /**
     * Clears BitmapCache before giving the preparer to the touch and key handlers, then collects
     * garbage; nothing is released when no session is loaded.
     */
    public void setPreparer(TexturePreparer preparer) {
        if (session != null) {
            BitmapCache.releaseAll();
            if (session.getTouchHandler() != null) {
                session.getTouchHandler().setPreparer(preparer);
            }
            if (session.getKeyHandler() != null) {
                session.getKeyHandler().setPreparer(preparer);
            }
            BitmapCache.collectGarbage();
        }
    }

    public boolean isLoaded() {
        return session != null;
    }

    public ThemeSession getSession() {
        return session;
    }

    public void resume() {
        if (session != null) {
            session.onResume();
        }
    }

    public void pause() {
        if (session != null) {
            session.pause();
        }
    }

    /**
     * Disposes the session and drops the reference, so isLoaded returns false and the forwarding
     * methods do nothing until the next loadTheme.
     */
    public void release() {
        if (session != null) {
            session.dispose();
            session = null;
        }
    }

    public void onCameraRotation() {
        runScriptFunction("onCameraRotation");
    }
}
