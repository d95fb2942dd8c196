/*
 * Checks under Robolectric how ThemeConfigUtil turns a theme into a SparseArray of slots. The
 * tests expect slot 1 to hold icon maps keyed first by icon type and then by package or icon name,
 * slot 2 to hold named entries such as the wallpaper or a sound group, slot 3 to hold the theme's
 * root path and slot 5 to hold the parsed basic model. Themes are loaded from the shipped assets,
 * from a folder holding theme/launcher_theme_config.xml, from the app's own resources and from a
 * res/xml tree. Folder inputs are written into the cache directory before loading. The callback
 * hands the loader the shared ScriptEngine and captures the model tree, so the test can check both
 * after loading.
 */
package com.welrovan.theme.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.SparseArray;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pink.rose.love.theme.launcher.R;
import theme_engine.model.ThemeNode;
import theme_engine.script.ScriptEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeConfigUtilTest {

    /**
     * Returned from the callback's getContext, so script functions the asset theme loads are
     * registered here and hasFunctionBody can find them afterward.
     */
    private final ScriptEngine engine = new ScriptEngine();
    /**
     * Written only by onModelLoaded, so it stays null unless a loader reports a tree through the
     * callback.
     */
    private Object modelTree;
    private final ThemeEngineCallback callback = new ThemeEngineCallback() {
        @Override
        public ScriptEngine getContext() {
            return engine;
        }

        @Override
        public void onModelLoaded(Object tree) {
            modelTree = tree;
        }
    };

    /**
     * Only builds the path under the app cache directory and creates nothing, so "absent" stays
     * missing unless a test makes it.
     */
    private static File newDir(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    @Test
    public void loadsTheShippedThemeFromItsEncryptedAsset() {
        Application app = RuntimeEnvironment.getApplication();
        // Every path the loaded theme reports is expected to start with this returned root's
        // absolute path.
        File root = ThemeConfigUtil.getCmtDirectory(newDir("x"), app);
        SparseArray<Object> theme = ThemeConfigUtil.loadThemeFromAssets(app, root, callback);

        // Type 0 of the slot-1 icon maps holds the dialer's entry, a ThemeSkin whose path lies
        // under root/theme/icons.
        HashMap<String, ThemeIcon> icons = ((SparseArray<HashMap<String, ThemeIcon>>) theme.get(1)).get(0);
        assertEquals(root.getAbsolutePath() + "/theme/icons/phone.png",
                ((ThemeSkin) icons.get("com.android.dialer")).getThemePath());
        assertEquals(root.getAbsolutePath(), theme.get(3));
        assertEquals("basic", ((ThemeNode) theme.get(5)).getName());
        // This tree came through callback.onModelLoaded during the asset load; it is a separate
        // scene named rose, not the basic node kept in slot 5.
        ThemeNode scene = (ThemeNode) modelTree;
        assertEquals("rose", scene.getName());
        assertTrue(engine.hasFunctionBody("clock", "init"));

        // Lookups by key into the loaded theme.
        assertEquals(root.getAbsolutePath() + "/theme/live/heart.png", ThemeConfigUtil.getLiveImage(theme, "heart"));
        // Loads the same heart entry of the live_images group as a Bitmap; only its presence is
        // checked.
        Bitmap heart = ThemeConfigUtil.loadBitmapByKey(app, "live_images", "heart", 320, theme);
        assertNotNull(heart);
        // A key missing from the group gives null rather than an exception.
        assertNull(ThemeConfigUtil.getLauncherValue("live_images", "none", theme));
        // The wallpaper's themeName stays relative to the theme, while getThemePath above is
        // absolute.
        assertEquals("wallpaper/bg.png", ((ThemeSkin) ((HashMap) theme.get(2)).get("wallpaper")).themeName);
    }

    @Test
    public void aMissingFolderOrAssetDirectoryGivesNoTheme() {
        // A missing folder gives null from loadThemeFromDirectory but an empty SparseArray from
        // loadThemeFromPath, so callers must handle both results.
        assertNull(ThemeConfigUtil.loadThemeFromDirectory(newDir("absent"), callback));
        assertEquals(0, ThemeConfigUtil.loadThemeFromPath(newDir("absent").getPath()).size());
    }

    @Test
    public void groupsSoundsUnderTheirModel() throws IOException {
        File dir = new File(newDir("sounds"), "theme");
        dir.mkdirs();
        // The file must be named launcher_theme_config.xml inside a folder named theme, and the
        // loader is then given that folder's parent.
        try (FileWriter w = new FileWriter(new File(dir, "launcher_theme_config.xml"))) {
            w.write("<themeConfigs><model config_name=\"sounds\" config_value=\"soft\">"
                    + "<audio config_name=\"click\" config_audio=\"sounds/click.ogg\"/></model></themeConfigs>");
        }
        // A null callback is accepted because a sound-only config needs no model or engine.
        SparseArray<Object> theme = ThemeConfigUtil.loadThemeFromDirectory(dir.getParentFile(), null);
        // The model element named sounds becomes one ThemeSoundGroup in slot 2: its config_value
        // soft is the group's theme name, and each audio child becomes an entry in document order.
        ThemeSoundGroup sounds = (ThemeSoundGroup) ((HashMap) theme.get(2)).get("sounds");
        assertEquals("soft", sounds.getThemeName());
        assertEquals("click", sounds.getEntries().get(0).name);
    }

    @Test
    public void readsTheAppsOwnResourcesAndAResTree() throws IOException {
        // When the theme is read from the app's own resources, icons carry drawable ids instead of
        // file paths, and slot 2 maps the wallpaper straight to an id.
        SparseArray<Object> own = ThemeConfigUtil.loadThemeAll(RuntimeEnvironment.getApplication());
        ThemeIcon phone = ((SparseArray<HashMap<String, ThemeIcon>>) own.get(1)).get(0).get("com.android.dialer");
        assertEquals(R.drawable.theme_icon_phone, phone.drawableId);
        assertEquals(R.drawable.theme_wallpaper, ((HashMap) own.get(2)).get("wallpaper"));

        // Builds a res/xml/app_theme_icons.xml tree; icons type 2 places mail in the map at key 2
        // of slot 1.
        File res = new File(newDir("restree"), "res/xml");
        res.mkdirs();
        try (FileWriter w = new FileWriter(new File(res, "app_theme_icons.xml"))) {
            w.write("<themeIcons><icons type=\"2\"><icon icon_name=\"mail\" icon=\"@drawable/mail\"/></icons></themeIcons>");
        }
        SparseArray<Object> tree = ThemeConfigUtil.loadThemeFromPath(newDir("restree").getPath());
        ThemeDrawable mail = (ThemeDrawable) ((SparseArray<HashMap<String, ThemeIcon>>) tree.get(1)).get(2).get("mail");
        // The @drawable/mail reference resolves to a .png under the xhdpi folder, relative to the
        // tree root.
        assertEquals("res/drawable-xhdpi/mail.png", mail.getXhdpiDrawablePath());
    }
}
