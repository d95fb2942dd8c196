/*
 * Loads launcher theme data from three kinds of source and returns it as a SparseArray. Key 1
 * holds app icons grouped by type, key 2 holds launcher settings, key 3 holds the theme directory
 * path and key 5 holds the model key configuration. The sources are the app's own XML resources
 * (read through R$styleable fields and StyledXmlReader), plain XML files under an unpacked path,
 * and an encrypted theme.cmt asset that is decrypted, unzipped and parsed by XmlParserBase
 * subclasses. Every XML reader first checks the root tag, which creates its result, and then
 * handles child tags in document order. The getters read values back through the same nested maps.
 */
package com.welrovan.theme.resource;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;

import com.welrovan.theme.resource.ThemeEngineCallback;
import com.telbenex.base.util.CommonUtils;
import com.telbenex.launcher.theme.base.ThemeCrypto;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import theme_engine.ThemeXmlParser;
import theme_engine.model.basic.ModelKeyConfig;
import theme_engine.model.theme3d.Theme3dArgs;

public class ThemeConfigUtil {

    /**
     * A theme root whose directory name starts with this prefix gets file-backed ThemeSkin values
     * in buildWallpaperSet rather than resource references.
     */
    public static final String CMT_PREFIX = "CMT_";
    public static final String CMT_EXTENSION = "cmt";
    /**
     * Expected root tag names of the icons XML and the launcher config XML; mapTagName turns them
     * into the styleable array names "Icons" and "ThemeConfigs".
     */
    private static final String THEME_ICONS_TAG = "themeIcons";
    private static final String THEME_CONFIGS_TAG = "themeConfigs";
    private static final String ICONS_ELEMENT = "icons";
    private static final String ICON_TAG = "icon";
    private static final String SRC_TAG = "src";
    private static final String SKINATTR_TAG = "skinattr";
    private static final String THEME_INFO_TAG = "ThemeInfo";
    private static final String ICONS_TAG = "Icons";
    private static final String THEME_CONFIGS_NAME = "ThemeConfigs";

    private static final String THEME_INFO_ELEMENT = "themeInfo";
    private static final String CONFIG_DRAWABLE_TAG = "config_drawable";
    private static final String CONFIG_AUDIO_TAG = "config_audio";

    /**
     * Names of R$styleable fields. By Android convention, an array name such as "Icons" holds
     * int[] attribute ids, and "Icons_icon" holds that attribute's int index into the TypedArray.
     */
    private static final String ICONS_ICON_TAG = "Icons_icon";
    public static final String APP_THEME_ICONS_FILE = "app_theme_icons";

    private static final String ICONS_ICON_TYPE_KEY = "Icons_icon_type";
    private static final String ICONS_ICON_NAME_KEY = "Icons_icon_name";
    private static final String THEME_CONFIG_NAME_KEY = "ThemeConfigs_config_name";
    private static final String THEME_CONFIG_DRAWABLE_KEY = "ThemeConfigs_config_drawable";
    private static final String THEME_CONFIG_VALUE_KEY = "ThemeConfigs_config_value";
    /**
     * Base names of the XML files (without ".xml") and the name of the encrypted theme archive in
     * the assets.
     */
    public static final String LAUNCHER_CONFIG_FILE = "launcher_theme_config";
    public static final String THEME_INFO_FILE = "theme_info";
    public static final String THEME_CMT_FILE = "theme.cmt";

    /*—— Xml相关 ——*/
    private static final String KEY_NAME = "name";
    private static final String PIC_TAG = "pic";

    private static final String PREVIEW_TAG = "preview";
    private static final String VERSION_NAME_TAG = "versionName";
    private static final String INFO_TAG = "info";
    private static final String AUTHOR_TAG = "author";
    private static final String MODEL_TAG = "model";
    private static final String AUDIO_TAG = "audio";
    public static final String LOG_TAG = "ThemeConfigUtil";

    /**
     * Returns an open stream that the caller must close, or null when the reference is null or
     * names no existing file; an open failure is printed and also yields null.
     */
    public static InputStream openFileStream(String reference) {
        if (reference != null) {
            File file = new File(reference);
            if (file.exists()) {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Makes sure the extraction root is usable. An existing plain file at that path is deleted and
     * returned as is; otherwise the directory tree is created when it is missing.
     */
    private static File prepareDirectory(String cmtPath) {
        File rootDir = new File(cmtPath);
        if (rootDir.isFile()) {
            rootDir.delete();
            return rootDir;
        }
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        return rootDir;
    }

    /**
     * Builds a one-entry config whose key 2 map holds the wallpaper. A root named like "CMT_x"
     * yields a ThemeSkin for wallpaper/wallpaper_background.jpg under that root, and any other
     * name yields a ThemeDrawable pointing at the raw resource. A null name returns null.
     */
    public static SparseArray<Object> buildWallpaperSet(String themePackageName) {
        if (themePackageName == null) {
            return null;
        }
        SparseArray<Object> result = new SparseArray<>();
        //build wallpaper
        HashMap<String, Object> launcherMap = new HashMap<>();
        Object wallpaper;
        File rootDir = new File(themePackageName);
        if (rootDir.getName().startsWith(CMT_PREFIX)) {
            wallpaper = new ThemeSkin(themePackageName, "wallpaper", "wallpaper/wallpaper_background.jpg");
        } else {
            wallpaper = new ThemeDrawable("wallpaper", "@raw/wallpaper_background");
        }
        launcherMap.put("wallpaper", wallpaper);
        result.put(2, launcherMap);
        return result;
    }

    /**
     * Reads the value from the attribute named by qName, such as config_drawable for model and
     * icon tags or config_audio for audio tags, and falls back to config_value when that attribute
     * is absent. Either way the result is a ThemeSkin tied to the theme root.
     */
    private static ThemeSkin parseConfigAttr(String themePackageName, String qName, String uri,
                                             XmlPullParser elm) {
        String configName = elm.getAttributeValue(uri, "config_name");
        String configDrawable = elm.getAttributeValue(uri, qName);
        if (configDrawable == null) {
            configDrawable = elm.getAttributeValue(uri, "config_value");
            return new ThemeSkin(themePackageName, configName, configDrawable);
        } else {
            return new ThemeSkin(themePackageName, configName, configDrawable);
        }
    }

    /**
     * Value parser used for theme/app_theme_icons.xml under an unpacked theme directory; the qName
     * argument is not used here.
     */
    private static ThemeSkin parseIconAttr(String themePackageName, String uri, XmlPullParser elm) {
        String iconName = elm.getAttributeValue(uri, "icon_name");
        String icon = elm.getAttributeValue(uri, "icon");
        return new ThemeSkin(themePackageName, iconName, icon);
    }

    /**
     * Parses <root>/theme/app_theme_icons.xml into icon maps per type. The file is read from disk
     * with AppIconsParser, so a missing file gives null.
     */
    public static SparseArray<HashMap<String, ThemeIcon>> loadAppThemeIcons(final String themePackageName) {
        String configPath = themePackageName + "/theme/" + ThemeConfigUtil.APP_THEME_ICONS_FILE + ".xml";
        AppIconsParser iconsParser = new AppIconsParser();
        iconsParser.setIconParser(new XmlValueParser<ThemeIcon>() {
            @Override
            public ThemeIcon parseValue(XmlPullParser xmlPullParser, String s, String s1) {
                return parseIconAttr(themePackageName, s1, xmlPullParser);
            }
        });
        return iconsParser.parseFile(configPath);
    }

    /**
     * Converts a stored config value to a float. A ThemeSkin parses its themeName and a
     * ThemeDrawable parses its reference, so a value of "1.5" gives 1.5f; a non-numeric string
     * throws NumberFormatException, and any other type throws a plain Exception.
     */
    public static float getThemeFloat(Object to) throws Exception {
        if (to instanceof Float) {
            return (Float) to;
        } else if (to instanceof ThemeSkin) {
            ThemeSkin skin = (ThemeSkin) to;

            return Float.parseFloat(skin.themeName);
        } else if (to instanceof ThemeDrawable) {
            ThemeDrawable draw = (ThemeDrawable) to;

            return Float.parseFloat(draw.reference);
        } else {
            throw new Exception("can not getThemeFloat from:" + to);
        }
    }

    /**
     * Returns 0 when no xml resource of that name exists in the package.
     */
    public static int getXmlResourceId(Resources resources, String packageName, String resourceName) {
        return resources.getIdentifier(resourceName, "xml", packageName);
    }

    /**
     * Returns -1 for a null map, a missing key or a value that is not an Integer, such as an int[]
     * styleable array.
     */
    public static int getMapInt(HashMap<String, Object> map, String key) {
        if (map != null) {
            Object value = map.get(key);
            if (value instanceof Integer) {
                return (Integer) value;
            }
        }
        return -1;
    }

    /**
     * A null context or a non-positive id returns null, and any Throwable from decoding (including
     * OutOfMemoryError) is also turned into null.
     */
    public static Bitmap decodeBitmapResource(Context context, int id) {
        if (context == null || id <= 0) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        } catch (Throwable e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Joins the theme root and the drawable's xhdpi-relative path with the platform separator,
     * then leaves the decoding for the requested dpi to ResourceUtils.
     */
    public static Bitmap loadBitmapFromValue(Context context, ThemeDrawable themeDrawable, int dpi, String themePackageName) {
        String filePath = themePackageName + File.separator + themeDrawable.getXhdpiDrawablePath();
        Bitmap bitmap = ResourceUtils.decodeBitmapForDensity(context, filePath, dpi);
        return bitmap;
    }

    /**
     * Decodes the file that the skin's own theme path points at; no root is prepended because
     * ThemeSkin already carries its theme root.
     */
    public static Bitmap loadBitmapFromFile(Context context, ThemeSkin reference, int dpi) {
        String filePath = reference.getThemePath();
        Bitmap bitmap = ResourceUtils.decodeBitmapForDensity(context, filePath, dpi);
        return bitmap;
    }

    /**
     * Only ThemeSkin values under the launcher config (key 2) can be loaded as files; a
     * ThemeDrawable, a missing value or any other type yields null.
     */
    public static Bitmap loadBitmapByKey(Context context, String moduleId, String key, int dpi, SparseArray<Object> themeEnv) {
        Object reference = getLauncherValue(moduleId, key, themeEnv);
        if (reference instanceof ThemeSkin) {
            return loadBitmapFromFile(context, (ThemeSkin) reference, dpi);
        }
        return null;
    }

    /**
     * 将Asset中的theme.cmt解压到rootDir（目录不存在时），再从该目录加载主题
     */
    public static SparseArray<Object> loadThemeFromAssets(Context context, File rootDir,
                                                          ThemeEngineCallback themeEngineCallback) {
        // isSucceed stays false unless the archive is extracted now or the target directory
        // already exists.
        boolean isSucceed = false;
        InputStream cmtStream = null;
        try {
            // A missing theme.cmt asset ends the load with null before anything is touched on
            // disk.
            AssetManager assetManager = context.getAssets();
            cmtStream = assetManager.open(ThemeConfigUtil.THEME_CMT_FILE);
        } catch (IOException e) {
            return null;
        }
        // An existing rootDir is treated as an earlier, complete extraction and reused as is.
        // getCmtDirectory gives the path a version suffix, so a new app version gets a fresh path.
        if (!rootDir.exists()) {
            String targetPath = rootDir.getAbsolutePath() + "/" + ThemeConfigUtil.THEME_CMT_FILE;
            // The asset is decrypted into a temporary theme.cmt inside rootDir and unzipped in
            // place. The temporary archive is deleted afterwards whether or not the unzip
            // succeeded.
            if (ThemeCrypto.decryptStream(cmtStream, targetPath, "202CB962AC59075B964B07152D234B70", "D1D99CA9B7EC0708C83ECCA4B635DBF1")) {
                isSucceed = unzipTo(targetPath, rootDir.getAbsolutePath());
                new File(targetPath).delete();
            }
            // A failed decrypt or unzip removes the half-written directory, so the next call does
            // not mistake it for a finished extraction.
            if (!isSucceed && rootDir.exists()) {
                CommonUtils.deleteRecursive(rootDir.getAbsolutePath());
            }
        } else {
            isSucceed = true;
        }
        // The asset stream is closed on both paths, including when rootDir already existed and the
        // stream was never read.
        try {
            cmtStream.close();
        } catch (IOException e) {
        }
        if (isSucceed) {
            return loadThemeFromDirectory(rootDir, themeEngineCallback);
        }

        return null;
    }

    /**
     * 从指定的文件目录读取theme文件
     *
     * @param rootDir 目录地址
     */
    public static SparseArray<Object> loadThemeFromDirectory(File rootDir,
                                                             ThemeEngineCallback themeEngineCallback) {
        // Null, missing or non-directory roots all return null, while an existing directory always
        // returns a SparseArray, which may be empty.
        if (rootDir == null || !rootDir.exists()) {
            return null;
        }
        if (!rootDir.isDirectory()) {
            return null;
        }
        SparseArray<Object> themeConfig = new SparseArray<>();
        String path = rootDir.getAbsolutePath();
        // Icon and launcher files are read from <root>/theme/ as ThemeSkin values bound to the
        // root path, so bitmap loaders can resolve them as files later.
        SparseArray<HashMap<String, ThemeIcon>> appIcons = loadAppThemeIcons(path);
        if (appIcons != null && appIcons.size() > 0) {
            themeConfig.put(1, appIcons);
        }

        HashMap<String, Object>  launcherConfig = parseLauncherConfigFile(path);

        if (launcherConfig != null && launcherConfig.size() > 0) {
            themeConfig.put(2, launcherConfig);
        }

        // With a callback, the same root is parsed twice by ThemeXmlParser. First it builds a
        // Theme3dArgs model that is handed to onModelLoaded, then it builds a ModelKeyConfig that
        // is stored under key 5 even when loadModel returns null.
        if (themeEngineCallback != null) {
            final Theme3dArgs theme3dArgs = new Theme3dArgs();
            ThemeXmlParser themeXmlParser = new ThemeXmlParser(themeEngineCallback.getContext(), theme3dArgs);
            Object object = themeXmlParser.loadModel(path, null);
            themeEngineCallback.onModelLoaded(object);
            ModelKeyConfig modelKeyConfig = new ModelKeyConfig();
            ThemeXmlParser keyParser = new ThemeXmlParser(themeEngineCallback.getContext(), modelKeyConfig);
            Object obj = keyParser.loadModel(path, null);
            themeConfig.put(5, obj);
        }

        // The root path goes in under key 3 only when something else was stored. With a callback
        // present, key 5 is always set, so key 3 follows.
        if (themeConfig.size() > 0) {
            themeConfig.put(3, path);
        }
        return themeConfig;
    }

    /**
     * Builds <extractPathRoot>/cmt/<package><versionCode>; for package "p.q" at version 7 this is
     * cmt/p.q7. When that directory is missing, every entry in cmt whose name starts with "p.q"
     * (such as an older p.q6) is deleted first. The returned directory itself is not created.
     */
    public static File getCmtDirectory(File extractPathRoot, Context context) {
        String pn = context.getPackageName();
        int versionCode = getVersionCode(context);
        String targetName = pn + versionCode;
        File extractPath = new File(extractPathRoot, "cmt/" + targetName);
        if (!extractPath.exists()) {
            //delete old version of cmt
            deleteFilesWithPrefix(new File(extractPathRoot, "cmt"), pn);
        }
        return extractPath;
    }

    /**
     * 返回themeConfig中themeKey对应的map里moduleId模块下key的值
     */
    public static Object getThemeValue(String moduleId, String key, SparseArray<Object> themeConfig,
                                       int themeKey) {
        // Two-level lookup: themeConfig[themeKey] must be a map of modules, and the module entry
        // must itself be a map that holds key. Any other shape along the way yields null.
        Object value = themeConfig.get(themeKey);
        if (value instanceof HashMap) {
            HashMap<String, Object> moduleMap = (HashMap<String, Object>) value;
            Object moduleValue = moduleMap.get(moduleId);
            if (moduleValue instanceof HashMap) {
                HashMap<String, Object> moduleMapValue = (HashMap<String, Object>) moduleValue;
                return moduleMapValue.get(key);
            }
        }
        return null;
    }

    /**
     * live_images模块中id对应的路径
     */
    public static String getLiveImage(SparseArray<Object> config, String id) {
        // For example, getLiveImage(config, "sky") reads config[2]["live_images"]["sky"] and
        // returns that skin's file path.
        return getThemeString("live_images", id, config);
    }

    /**
     * Maps a root tag to the styleable array name that holds its attribute ids; any other tag maps
     * to null, which makes readStyledXml give up.
     */
    public static String mapTagName(String tag) {
        if (THEME_ICONS_TAG.equals(tag))
            return ICONS_TAG;
        if (THEME_CONFIGS_TAG.equals(tag))
            return THEME_CONFIGS_NAME;
        return null;
    }

    /**
     * Expects the launcher value to be a ThemeSkin and returns its file path; a missing value
     * gives null.
     */
    public static String getThemeString(String name, String key, SparseArray<Object> config) {
        Object value = getLauncherValue(name, key, config);
        if (value != null) {
            ThemeSkin skin = (ThemeSkin) value;
            String reference = skin.getThemePath();
            return reference;
        }
        return null;
    }

    /**
     * Base for reading an XML resource of the app's package through its styleable attributes.
     * Subclasses create result in matchesRootTag and fill it from handleAttributes, one TypedArray
     * per start tag.
     */
    @SuppressWarnings("rawtypes")
    public static abstract class StyledXmlReader<R> {
        public R result;

        public R readStyledXml(Context context, String packageName, String xmlName, HashMap<String, Object> styleableFields) {
            XmlResourceParser xmlParser = null;
            try {
                Resources resources = context.getResources();
                // Both the resource id lookup and getXml run inside the try, so an unknown file
                // name ends in the catch and returns result, which is still null unless set by an
                // earlier read on this reader.
                int resId = getXmlResourceId(resources, packageName, xmlName);

                xmlParser = resources.getXml(resId);
                // The AttributeSet follows the parser, so each obtainStyledAttributes call below
                // reads the attributes of the element the parser is currently on.
                final AttributeSet attributes = Xml.asAttributeSet(xmlParser);

                int type;
                String firstTag = nextStartTagName(xmlParser);
                // The depth of the root element; the loop below stops at the END_TAG that returns
                // to this depth.
                int depth = xmlParser.getDepth();
                String tagName = mapTagName(firstTag);
                // The root check runs first because it is also where a subclass creates its empty
                // result.
                if (!matchesRootTag(firstTag)) {
                    return null;
                }
                if (tagName == null) {
                    return null;
                }
                // Every nested element is resolved against the root's styleable array, so child
                // tags must use attributes declared in that array. When the array cannot be found,
                // the fresh empty result is returned without reading any children.
                final int[] styleables = getIntArray(styleableFields, tagName);
                if (styleables != null) {
                    while (((type = xmlParser.next()) != XmlPullParser.END_TAG || xmlParser.getDepth() > depth)
                            && type != XmlPullParser.END_DOCUMENT) {
                        if (type != XmlPullParser.START_TAG) {
                            continue;
                        }

                        // Each TypedArray is recycled right after use, because the platform hands
                        // these out from a shared pool.
                        final TypedArray a = context.obtainStyledAttributes(attributes, styleables);
                        handleAttributes(a, xmlParser.getName());
                        a.recycle();
                    }
                }
                return result;

            } catch (final Exception ignored) {
            } finally {
                if (xmlParser != null) {
                    xmlParser.close();
                }
            }
            return result;
        }

        public abstract boolean matchesRootTag(String tagName);

        public abstract void reset();

        public abstract void handleAttributes(final TypedArray a, final String tag);


    }

    /**
     * 通过反射读取R$styleable中的字段
     */
    public static HashMap<String, Object> readStyleableFields(Context context) {
        HashMap<String, Object> fields = new HashMap<String, Object>();
        try {
            Class<?> styleables = context.getClassLoader().loadClass(
                    "com.telbenex.launcher.theme.base.R$styleable");
            for (Field f : styleables.getFields()) {
                fields.put(f.getName(), f.get(null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fields;
    }

    /**
     * Reads res/xml/launcher_theme_config from the app's own package into a settings map. Drawable
     * settings are stored as resource ids, numeric and boolean settings as Float, Integer or
     * Boolean, and weather icons and the icon background list as nested collections.
     */
    public static HashMap<String, Object> readLauncherConfig(Context context, final HashMap<String, Object> styleables) {
        if (context == null) return null;
        final String packageName = context.getPackageName();
        return new StyledXmlReader<HashMap<String, Object>>() {

            // Name from the last model tag. Child tags that follow are filed under it, so document
            // order decides where each child goes.
            String configName;

            @Override
            public boolean matchesRootTag(String tagName) {
                if (!THEME_CONFIGS_TAG.equals(tagName)) {
                    return false;
                }
                result = new HashMap<String, Object>();
                return true;
            }

            @Override
            public void reset() {
            }

            @Override
            public void handleAttributes(TypedArray a, String tag) {
                Object value = null;
                int resId;
                // A model tag sets the current name for later children. For the names listed here
                // it also stores a value right away; any other name stores nothing at this point.
                if (MODEL_TAG.equals(tag)) {
                    configName = a.getString(getMapInt(styleables, THEME_CONFIG_NAME_KEY));
                    if ("wallpaper".equals(configName)) {
                        // A missing or unresolved drawable falls back to -1, so only positive
                        // resource ids are stored and the key is simply left out otherwise.
                        resId = a.getResourceId(getMapInt(styleables, THEME_CONFIG_DRAWABLE_KEY), -1);
                        if (resId > 0) {
                            result.put("wallpaper", resId);
                        }
                        return;
                    } else if ("iconbg".equals(configName)) {
                        resId = a.getResourceId(getMapInt(styleables, THEME_CONFIG_DRAWABLE_KEY), -1);
                        if (resId > 0) {
                            result.put("iconbg", resId);
                        }
                        return;
                    } else if ("iconmask".equals(configName)) {
                        resId = a.getResourceId(getMapInt(styleables, THEME_CONFIG_DRAWABLE_KEY), -1);
                        if (resId > 0) {
                            result.put("iconmask", resId);
                        }
                        return;
                    } else if ("iconhighlight".equals(configName)) {
                        resId = a.getResourceId(getMapInt(styleables, THEME_CONFIG_DRAWABLE_KEY), -1);
                        if (resId > 0) {
                            result.put("iconhighlight", resId);
                        }
                        return;
                    } else if ("folder".equals(configName)) {
                        resId = a.getResourceId(getMapInt(styleables, THEME_CONFIG_DRAWABLE_KEY), -1);
                        if (resId > 0) {
                            result.put("folder", resId);
                        }
                        return;
                    } else if ("clean_bg".equals(configName)) {
                        resId = a.getResourceId(getMapInt(styleables, THEME_CONFIG_DRAWABLE_KEY), -1);
                        if (resId > 0) {
                            result.put("clean_bg", resId);
                        }
                        return;
                    } else if ("clean_scale".equals(configName)) {
                        // A missing or non-numeric value leaves the 1.0 default, and a parsed
                        // value is stored only when positive, so "0" or "-2" is dropped while
                        // "0.8" is stored as 0.8f.
                        String rString = a.getString(getMapInt(styleables, THEME_CONFIG_VALUE_KEY));
                        float cleanScale = 1.0f;
                        try {
                            cleanScale = Float.valueOf(rString);
                        } catch (NumberFormatException | NullPointerException e) {
                        }
                        if (cleanScale > 0.0f) {
                            result.put("clean_scale", cleanScale);
                        }
                        return;
                    } else if ("changewp_arrow".equals(configName)) {
                        resId = a.getResourceId(getMapInt(styleables, THEME_CONFIG_DRAWABLE_KEY), -1);
                        if (resId > 0) {
                            result.put("changewp_arrow", resId);
                        }
                        return;
                    } else if ("changewp_bg".equals(configName)) {
                        resId = a.getResourceId(getMapInt(styleables, THEME_CONFIG_DRAWABLE_KEY), -1);
                        if (resId > 0) {
                            result.put("changewp_bg", resId);
                        }
                        return;
                    } else if ("changewp_color".equals(configName)) {
                        resId = a.getResourceId(getMapInt(styleables, THEME_CONFIG_DRAWABLE_KEY), -1);
                        if (resId > 0) {
                            result.put("changewp_color", resId);
                        }
                        return;
                    } else if ("folder_middle".equals(configName)) {
                        try {
                            // The value must be a decimal string such as "12.5". A value that is
                            // not a number is skipped for this key only, and reading carries on
                            // with the next tag.
                            String rString = a.getString(getMapInt(styleables, THEME_CONFIG_VALUE_KEY));
                            result.put("folder_middle", Float.valueOf(rString));
                        } catch (NumberFormatException e) {
                        }
                        return;
                    } else if ("folder_padding".equals(configName)) {
                        try {
                            String rString = a.getString(getMapInt(styleables, THEME_CONFIG_VALUE_KEY));
                            result.put("folder_padding", Float.valueOf(rString));
                        } catch (NumberFormatException e) {
                        }
                        return;
                    } else if ("folder_secondtop".equals(configName)) {
                        try {
                            String rString = a.getString(getMapInt(styleables, THEME_CONFIG_VALUE_KEY));
                            result.put("folder_secondtop", Float.valueOf(rString));
                        } catch (NumberFormatException e) {
                        }
                        return;
                    } else if ("folder_offsety".equals(configName)) {
                        try {
                            String rString = a.getString(getMapInt(styleables, THEME_CONFIG_VALUE_KEY));
                            result.put("folder_offsety", Float.valueOf(rString));
                        } catch (NumberFormatException e) {
                        }
                        return;
                    } else if ("icon_crop_padding".equals(configName)) {
                        String iconCropPaddingValue = a.getString(getMapInt(styleables, THEME_CONFIG_VALUE_KEY));
                        // Boolean.valueOf gives true only for "true" in any letter case, and a
                        // missing value gives false, so the key is always present after its model
                        // tag.
                        result.put("icon_crop_padding", Boolean.valueOf(iconCropPaddingValue));
                        return;
                    } else if ("single_bg".equals(configName)) {
                        String singleBgValue = a.getString(getMapInt(styleables, THEME_CONFIG_VALUE_KEY));
                        result.put("single_bg", Boolean.valueOf(singleBgValue));
                        return;
                    } else if ("folder_bg".equals(configName)) {
                        resId = a.getResourceId(getMapInt(styleables, THEME_CONFIG_DRAWABLE_KEY), -1);
                        if (resId > 0) {
                            result.put("folder_bg", resId);
                        }
                        return;
                    } else if ("overlay_color_new".equals(configName)) {
                        // Stored as an Integer parsed from a decimal string. An empty value is
                        // skipped, but any other non-numeric value throws and ends the whole read
                        // through readStyledXml's catch.
                        String themeOvlayColor = a.getString(getMapInt(styleables, THEME_CONFIG_VALUE_KEY));
                        if (!TextUtils.isEmpty(themeOvlayColor)) {
                            result.put("overlay_color_new", Integer.parseInt(themeOvlayColor));
                        }
                        return;
                    } else if ("texture_chartlet_new".equals(configName)) {
                        resId = a.getResourceId(getMapInt(styleables, THEME_CONFIG_DRAWABLE_KEY), -1);
                        if (resId > 0) {
                            result.put("texture_chartlet_new", resId);
                        }
                        return;
                    }
                } else {
                    // Non-model tags are read as name and drawable pairs; readConfigTypedArray
                    // gives null when either part is missing.
                    value = readConfigTypedArray(styleables, a);
                    // Icons under a weather model go into a nested map keyed by icon name, created
                    // on the first icon; a repeated name replaces the earlier entry.
                    if ("weather".equals(configName) && ICON_TAG.equals(tag)) {
                        if (value == null) {
                            return;
                        }
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> map = (HashMap<String, Object>) result.get("weather");
                        if (map == null) {
                            map = new HashMap<String, Object>();
                            result.put("weather", map);
                        }
                        map.put(((ThemeIcon) value).name, value);
                        return;
                    } else if ("iconbg_list".equals(configName) && ICON_TAG.equals(tag)) {
                        @SuppressWarnings("unchecked")
                        List<ThemeIcon> iconbgList = (List<ThemeIcon>) result.get("iconbg_list");
                        if (iconbgList == null) {
                            iconbgList = new ArrayList<ThemeIcon>();
                            result.put("iconbg_list", iconbgList);
                        }
                        iconbgList.add((ThemeIcon) value);
                    }
                }

            }
        }.readStyledXml(context, packageName, LAUNCHER_CONFIG_FILE, styleables);
    }

    /**
     * Returns 0 when the package info cannot be found, so the cmt directory name then ends in 0.
     */
    private static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                return info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return 0;
    }

    // delete all files whose names start with 'prefix'
    public static void deleteFilesWithPrefix(File parentDir, final String prefix) {
        File[] deleteFiles = parentDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(prefix);
            }
        });
        if (deleteFiles != null) {
            for (File deleteFile : deleteFiles) {
                if (deleteFile != null) {
                    if (deleteFile.isDirectory()) {
                        CommonUtils.deleteRecursive(deleteFile.getAbsolutePath());
                    } else {
                        deleteFile.delete();
                    }
                }
            }
        }
    }

    /**
     * @param srcFileName 压缩文件
     * @param des         释放路径
     */
    public static boolean unzipTo(String srcFileName, String des) {
        boolean isSuccess = false;

        ZipFile zipFile = null;
        try {
            // targetPath ends with a separator so that entry names can be appended directly.
            File rootPath = prepareDirectory(des);
            String targetPath = rootPath.getAbsolutePath() + File.separator;

            zipFile = new ZipFile(srcFileName);
            Enumeration<?> entries = zipFile.entries();
            // 从zip 包中读取文件
            byte[] buffer = new byte[1024];
            int len;
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                // Directory entries are created directly from their raw names after the
                // containment check; the names are not re-decoded as they are for file entries.
                if (zipEntry.isDirectory()) {
                    String directStr = targetPath + zipEntry.getName();
                    File directory = new File(directStr);
                    // An entry such as "../x/" that resolves outside the root throws, which aborts
                    // the whole extraction with false.
                    if (!isWithinDirectory(rootPath, directory)) {
                        throw new IOException("Invalid zip entry: " + zipEntry.getName());
                    }
                    directory.mkdirs();
                    continue;
                } else {
                    // File entries get their path re-decoded segment by segment, and their parent
                    // folders are created, by resolveGbkFile; null means the resolved path left
                    // the root.
                    File file = resolveGbkFile(targetPath, zipEntry.getName());
                    if (file == null) {
                        throw new IOException("Invalid zip entry: " + zipEntry.getName());
                    }
                    // 关闭档案存取流
                    try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                            InputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry))) {
                        // Copies in 1024-byte chunks; try-with-resources closes both streams even
                        // when a write fails part way.
                        while ((len = is.read(buffer, 0, 1024)) != -1) {
                            os.write(buffer, 0, len);
                        }
                    }
                }
            }
            isSuccess = true;
        } catch (Exception e) {
        } finally {
            // The zip file is closed on success and on failure, and a close error is ignored.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }

        return isSuccess;
    }

    /**
     * zip条目路径的每一段按8859_1转GB2312解码后拼出目标文件，并创建父目录
     */
    private static File resolveGbkFile(String rootPath, String subPath) {
        // Each segment's characters are turned back into ISO-8859-1 bytes and read again as
        // GB2312, so a name whose bytes were read with the wrong charset gets its original
        // characters back. A charset the runtime lacks leaves the segment unchanged.
        String[] paths = subPath.split("/");
        File parentFile = new File(rootPath);
        // A name made only of slashes splits into zero segments, and the root itself is returned.
        if (paths.length < 1) {
            return parentFile;
        }
        for (int i = 0; i < paths.length - 1; ++i) {
            String path = paths[i];
            try {
                byte[] bytes = path.getBytes("8859_1");
                path = new String(bytes, "GB2312");
            } catch (UnsupportedEncodingException e) {
            }
            parentFile = new File(parentFile, path);
        }
        File rootDir = new File(rootPath);
        // The parent is checked before mkdirs, so no folder is created outside the root for a name
        // like "../../a/b.png".
        if (!isWithinDirectory(rootDir, parentFile)) {
            return null;
        }
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        String fileName = paths[paths.length - 1];
        try {
            byte[] bytes = fileName.getBytes("8859_1");
            fileName = new String(bytes, "GB2312");
        } catch (UnsupportedEncodingException e) {
        }
        File target = new File(parentFile, fileName);
        // The final segment is checked too, because a last segment of ".." could still point
        // outside the root.
        if (!isWithinDirectory(rootDir, target)) {
            return null;
        }
        return target;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. Appending the
     * separator stops a sibling with a shared prefix from passing: with base /d/theme, /d/theme/a
     * passes and /d/themes/a fails. An IOException counts as outside.
     */
    public static boolean isWithinDirectory(File dir, File file) {
        try {
            String basePath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static InputStream openRawResource(Context context, int rawId) {
        // Rejects a null context or a non-positive id before asking the resources, and returns
        // null in that case.
        if (context == null || rawId <= 0) {
            return null;
        }
        return context.getResources().openRawResource(rawId);
    }

    /**
     * 返回launcher配置（themeKey为2）中moduleId模块下key的值
     */
    public static Object getLauncherValue(String moduleId, String key, SparseArray<Object> config) {
        // Key 2 is where every loader stores the launcher config map.
        return getThemeValue(moduleId, key, config, 2);
    }

    /**
     * Skips ahead to the first start tag, which is the document root, and throws when the document
     * ends before any element.
     */
    private static String nextStartTagName(XmlPullParser parser) throws IOException, XmlPullParserException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        return parser.getName();
    }

    /**
     * Accepts only the exact lowercase strings "true" and "false" for skin and drawable values,
     * unlike Boolean.valueOf. Any other text or type throws.
     */
    public static boolean getThemeBoolean(Object to) throws Exception {
        if (to instanceof Boolean) {
            return ((Boolean) to).booleanValue();
        } else if (to instanceof ThemeSkin) {
            ThemeSkin skin = (ThemeSkin) to;
            if ("false".equals(skin.themeName)) {
                return false;
            } else if ("true".equals(skin.themeName)) {
                return true;
            } else {
                throw new Exception("can not getThemeBoolean from:" + to);
            }
        } else if (to instanceof ThemeDrawable) {
            ThemeDrawable draw = (ThemeDrawable) to;
            if ("false".equals(draw.reference)) {
                return false;
            } else if ("true".equals(draw.reference)) {
                return true;
            } else {
                throw new Exception("can not getThemeBoolean from:" + to);
            }
        } else {
            throw new Exception("can not getThemeBoolean from:" + to);
        }
    }

    /**
     * Returns the stored int[] styleable array, or null when the map is null, the key is missing
     * or the value is an int index instead.
     */
    public static int[] getIntArray(HashMap<String, Object> map, String key) {
        if (map != null) {
            Object value = map.get(key);
            if (value instanceof int[]) {
                return (int[]) value;
            }
        }
        return null;
    }

    /**
     * Base for parsing plain XML files from disk with a pull parser. Subclasses create result in
     * matchesRootTag and fill it in handleTag for every start tag below the root.
     */
    public static abstract class XmlParserBase<R> {
        public R result;

        public R parseFile(String rootPath) {
            InputStream inputStream = null;
            try {
                int type, depth;
                File f = new File(rootPath);
                // A missing file returns null right away, and the previous result stays on the
                // instance.
                if (!f.exists()) {
                    return null;
                }

                final XmlPullParser elm = Xml.newPullParser();
                inputStream = new FileInputStream(f);
                // The file is always decoded as UTF-8, whatever encoding its XML declaration
                // names.
                elm.setInput(inputStream, "UTF-8");
                String rootFirstTagName = nextStartTagName(elm);
                depth = elm.getDepth();
                if (!matchesRootTag(elm, rootFirstTagName)) {
                    return null;
                }
                // Runs until the END_TAG that closes the root, so start tags at any depth below it
                // reach handleTag.
                while ((type = elm.next()) != XmlPullParser.END_TAG || elm.getDepth() > depth) {
                    if (type == XmlPullParser.START_TAG) {
                        String tag = elm.getName();
                        handleTag(elm, tag);
                    } else if (type == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                }
            } catch (Exception e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
            return result;
        }

        public abstract boolean matchesRootTag(XmlPullParser elm, String rootTagName);

        public abstract void reset();

        public abstract void handleTag(XmlPullParser elm, String tag);
    }

    /**
     * Turns the current element's attributes into a value. qName names the attribute that holds
     * the value and uri is the attribute namespace.
     */
    private interface XmlValueParser<T> {
        public T parseValue(XmlPullParser elm, String qName, String uri);
    }

    /**
     * Value parser for raw res/xml config files. single_bg takes its value from config_value and
     * every other name from config_drawable, and the result is an unresolved ThemeDrawable
     * reference.
     */
    private static ThemeDrawable parseConfigValue(String uri, XmlPullParser elm) {
        String configName = elm.getAttributeValue(uri, "config_name");
        String configValue;
        if (configName.equals("single_bg")) {
            configValue = elm.getAttributeValue(uri, "config_value");
        } else {
            configValue = elm.getAttributeValue(uri, CONFIG_DRAWABLE_TAG);
        }
        return new ThemeDrawable(configName, configValue);
    }

    /**
     * Parses an icons file from an unpacked theme into ThemeDrawable icons; qName is ignored by
     * this value parser.
     */
    public static SparseArray<HashMap<String, ThemeIcon>> parseAppIconsFile(String configFile) {
        AppIconsParser parser = new AppIconsParser();
        parser.setIconParser(new XmlValueParser<ThemeIcon>() {
            @Override
            public ThemeIcon parseValue(XmlPullParser elm, String qName, String uri) {
                return parseIconValue(uri, elm);
            }
        });
        return parser.parseFile(configFile);
    }

    /**
     * Parses an icons file whose root is themeIcons. Each icons element sets the current type, and
     * each following icon element is stored under that type and keyed by its name.
     */
    public static class AppIconsParser extends XmlParserBase<SparseArray<HashMap<String, ThemeIcon>>> {

        /**
         * Namespace of the attributes, taken once from the first icons element and reused for all
         * later lookups.
         */
        private String namespace;
        private XmlValueParser<ThemeIcon> iconParser;
        /**
         * Stays -1 until an icons element is seen, so icon tags that come before one are skipped.
         */
        private int iconType = -1;

        public void setIconParser(XmlValueParser<ThemeIcon> iconParser) {
            this.iconParser = iconParser;
        }

        @Override
        public boolean matchesRootTag(XmlPullParser elm, String rootTagName) {
            if (!THEME_ICONS_TAG.equals(rootTagName)) {
                return false;
            }
            result = new SparseArray<HashMap<String, ThemeIcon>>();
            return true;
        }

        @Override
        public void reset() {
        }

        @Override
        public void handleTag(XmlPullParser elm, String tag) {
            if (ICONS_ELEMENT.equals(tag)) {
                // Only the first attribute of icons is read, so the type must be its first
                // attribute. A non-numeric type throws and ends the parse with the icons read so
                // far.
                if (namespace == null) {
                    namespace = elm.getAttributeNamespace(0);
                }
                iconType = Integer.parseInt(elm.getAttributeValue(0));
            } else if (ICON_TAG.equals(tag) && iconType != -1) {
                ThemeIcon icon = null;
                if (iconParser != null) {
                    icon = iconParser.parseValue(elm, CONFIG_DRAWABLE_TAG, namespace);
                }
                // Icons with the same type and name overwrite each other; for example, two "clock"
                // icons under type 3 leave only the second in result[3].
                if (icon != null) {
                    icon.type = iconType;
                    HashMap<String, ThemeIcon> iconMap = result.get(icon.type);
                    if (iconMap == null) {
                        iconMap = new HashMap<String, ThemeIcon>();
                        result.put(icon.type, iconMap);
                    }
                    iconMap.put(icon.name, icon);
                }
            }
        }
    }

    /**
     * Parses a launcher config file whose root is themeConfigs. Each model tag names a config, and
     * the tags after it, up to the next model, add entries under that name. Plain settings,
     * grouped maps, the icon background list and sound groups all share the one result map.
     */
    public static class LauncherConfigParser extends XmlParserBase<HashMap<String, Object>> {

        private XmlValueParser<ThemeIcon> valueParser;
        private String namespace;
        /**
         * Name of the last model tag seen; it decides where every following child tag is stored.
         */
        private String currentConfigName;


        public void setValueParser(XmlValueParser<ThemeIcon> valueParser) {
            this.valueParser = valueParser;
        }

        @Override
        public boolean matchesRootTag(XmlPullParser elm, String rootTagName) {
            if (!THEME_CONFIGS_TAG.equals(rootTagName)) {
                return false;
            }
            result = new HashMap<String, Object>();
            return true;
        }

        @Override
        public void reset() {
        }

        @Override
        public HashMap<String, Object> parseFile(String configFile) {
            return parseLauncherConfig(configFile);
        }

        @Override
        public void handleTag(XmlPullParser elm, String tag) {
            Object value = null;
            if (MODEL_TAG.equals(tag)) {
                // The namespace is taken from the first model tag's first attribute and reused for
                // every later element.
                if (namespace == null) {
                    namespace = elm.getAttributeNamespace(0);
                }
                ThemeIcon basicValue = null;
                if (valueParser != null) {
                    basicValue = valueParser.parseValue(elm, CONFIG_DRAWABLE_TAG, namespace);
                    value = basicValue;
                }
                if (value == null) {
                    return;
                }
                currentConfigName = basicValue.name;
                // These names are containers whose real content comes from child tags, so their
                // model value is not stored directly; every other named model value is stored
                // under its name.
                if (currentConfigName != null && !"weather".equals(currentConfigName) && !"menu".equals(currentConfigName)
                        && !"pageindicator".equals(currentConfigName) && !"alert_widget_weather".equals(currentConfigName)
                        && !"shortcutbar".equals(currentConfigName) && !"search".equals(currentConfigName) && !currentConfigName.startsWith("widgetskin")
                        && !"iconbg_list".equals(currentConfigName) && !"sounds".equals(currentConfigName) && !"3DSounds".equals(currentConfigName)
                        && !"3d_model".equals(currentConfigName) && !"live_images".equals(currentConfigName)) {
                    result.put(currentConfigName, value);
                }
                // A sound config gets its ThemeSoundGroup as soon as its model tag appears,
                // carrying the model's themeName when the value is a ThemeSkin; a repeated model
                // tag keeps the existing group.
                if ("sounds".equals(currentConfigName) || "3DSounds".equals(currentConfigName)) {
                    ThemeSoundGroup soundGroup = (ThemeSoundGroup) result.get(currentConfigName);
                    if (soundGroup == null) {
                        soundGroup = new ThemeSoundGroup();
                        soundGroup.setName(currentConfigName);
                        if (value instanceof ThemeSkin) {
                            ThemeSkin skin = (ThemeSkin) value;
                            soundGroup.setThemeName(skin.themeName);
                        }
                        result.put(currentConfigName, soundGroup);
                    }
                }
            } else {
                HashMap<String, Object> configEntry;
                ThemeIcon basicValue = null;
                // Icon or skinattr children of a grouped config become entries in a nested map
                // keyed by child name; a skinattr is parsed with a null qName.
                if (("weather".equals(currentConfigName) || "menu".equals(currentConfigName) || "pageindicator".equals(currentConfigName)
                        || "shortcutbar".equals(currentConfigName) || "alert_widget_weather".equals(currentConfigName) || "search".equals(currentConfigName)
                        || (currentConfigName != null && currentConfigName.startsWith("widgetskin")) || "live_images".equals(currentConfigName))
                        && (ICON_TAG.equals(tag) || SKINATTR_TAG.equals(tag))) {
                    if (valueParser != null) {
                        basicValue = valueParser.parseValue(elm, ICON_TAG.equals(tag) ? CONFIG_DRAWABLE_TAG : null, namespace);
                        value = basicValue;
                    }
                    configEntry = (HashMap<String, Object>) result.get(currentConfigName);
                    if (configEntry == null) {
                        configEntry = new HashMap<String, Object>();
                        result.put(currentConfigName, configEntry);
                    }
                } else if ("iconbg_list".equals(currentConfigName) && ICON_TAG.equals(tag)) {
                    if (valueParser != null) {
                        basicValue = valueParser.parseValue(elm, ICON_TAG.equals(tag) ? CONFIG_DRAWABLE_TAG : null, namespace);
                        value = basicValue;
                    }
                    // Icon children of iconbg_list are appended to one list in document order, and
                    // the method returns before the shared map insert at the end.
                    List<ThemeIcon> iconbgList = (List<ThemeIcon>) result.get("iconbg_list");
                    if (iconbgList == null) {
                        iconbgList = new ArrayList<ThemeIcon>();
                        result.put("iconbg_list", iconbgList);
                    }
                    iconbgList.add((ThemeIcon) value);
                    return;
                } else if (("sounds".equals(currentConfigName) || "3DSounds".equals(currentConfigName)) && AUDIO_TAG.equals(tag)) {
                    if (valueParser != null) {
                        basicValue = valueParser.parseValue(elm, AUDIO_TAG.equals(tag) ? CONFIG_AUDIO_TAG : null, namespace);
                        value = basicValue;
                    }
                    ThemeSoundGroup soundGroup = (ThemeSoundGroup) result.get(currentConfigName);
                    // The model tag creates the group; this covers an audio child without one.
                    if (soundGroup == null) {
                        soundGroup = new ThemeSoundGroup();
                        soundGroup.setName(currentConfigName);
                        if (value instanceof ThemeSkin) {
                            ThemeSkin skin = (ThemeSkin) value;
                            soundGroup.setThemeName(skin.themeName);
                        }
                        result.put(currentConfigName, soundGroup);
                    }
                    // Each audio child becomes an entry holding its name, its theme name and a
                    // file path. The path comes from getThemePath for a ThemeSkin and from the
                    // xhdpi path for a ThemeDrawable; any other value is dropped.
                    ThemeSoundEntry entity = null;
                    if (value instanceof ThemeSkin) {
                        ThemeSkin skin = (ThemeSkin) value;
                        entity = new ThemeSoundEntry(basicValue.name, skin.themeName, skin.getThemePath());
                    } else if (value instanceof ThemeDrawable) {
                        ThemeDrawable drawable = (ThemeDrawable) value;
                        entity = new ThemeSoundEntry(basicValue.name, drawable.reference, drawable.getXhdpiDrawablePath());
                    } else {
                        return;
                    }
                    soundGroup.getEntries().add(entity);
                    return;
                } else if ("3d_model".equals(currentConfigName)) {
                    if (valueParser != null) {
                        basicValue = valueParser.parseValue(elm, CONFIG_DRAWABLE_TAG, namespace);
                        value = basicValue;
                    }
                    configEntry = (HashMap<String, Object>) result.get(currentConfigName);
                    if (configEntry == null) {
                        configEntry = new HashMap<String, Object>();
                        result.put("3d_model", configEntry);
                    }
                } else {
                    if (valueParser != null) {
                        basicValue = valueParser.parseValue(elm, CONFIG_DRAWABLE_TAG, namespace);
                        value = basicValue;
                    }
                    // Under any other config, a child replaces a non-map value stored by the model
                    // tag with a new map. For example, a folder setting stored as a ThemeSkin
                    // becomes a map once a child tag follows its model tag.
                    Object obj = result.get(currentConfigName);
                    if (!(obj instanceof HashMap) || obj == null) {
                        configEntry = new HashMap<String, Object>();
                        result.put(currentConfigName, configEntry);
                    } else {
                        configEntry = (HashMap<String, Object>) obj;
                    }
                }
                // All map branches end here, so each child's own name is its key in the nested
                // map.
                configEntry.put(basicValue.name, value);
            }
        }

        public HashMap<String, Object> parseLauncherConfig(String configFile) {
            HashMap<String, Object> context = super.parseFile(configFile);
            return context;
        }
    }

    /**
     * Parses a raw res/xml launcher config from disk into unresolved ThemeDrawable values.
     */
    public static HashMap<String, Object> loadLauncherThemeConfig(String rootConfig) {
        LauncherConfigParser parser = new LauncherConfigParser();
        parser.setValueParser(new XmlValueParser<ThemeIcon>() {

            @Override
            public ThemeIcon parseValue(XmlPullParser elm, String qName, String uri) {
                return parseConfigValue(uri, elm);
            }
        });
        return parser.parseLauncherConfig(rootConfig);
    }

    /**
     * Reads the icons and launcher config compiled into the app's own resources. Both readers
     * share one reflected styleable map, and a section is stored only when it came back non-empty.
     */
    public static SparseArray<Object> loadThemeAll(Context context) {
        if (context == null) {
            return null;
        }

        HashMap<String, Object> styleables = readStyleableFields(context);

        SparseArray<Object> result = new SparseArray<Object>();

        SparseArray<HashMap<String, ThemeIcon>> appIcons = loadAppIcons(context, styleables);
        if (appIcons != null && appIcons.size() > 0) {
            result.put(1, appIcons);
        }

        HashMap<String, Object> launcherConfig = readLauncherConfig(context, styleables);
        if (launcherConfig != null && launcherConfig.size() > 0) {
            result.put(2, launcherConfig);
        }
        return result;
    }

    /**
     * Reads res/xml/app_theme_icons from the app's package. Each icons element's type attribute
     * sets the type for the icon elements after it, and icons are grouped per type and keyed by
     * name.
     */
    public static SparseArray<HashMap<String, ThemeIcon>> loadAppIcons(Context context, final HashMap<String, Object> styleables) {
        if (context == null) return null;
        final String packageName = context.getPackageName();
        return new StyledXmlReader<SparseArray<HashMap<String, ThemeIcon>>>() {

            private int iconType = -1;

            @Override
            public boolean matchesRootTag(String tagName) {
                if (!THEME_ICONS_TAG.equals(tagName)) {
                    return false;
                }
                result = new SparseArray<HashMap<String, ThemeIcon>>();
                return true;
            }

            @Override
            public void reset() {
            }

            @Override
            public void handleAttributes(TypedArray a, String tag) {
                if (ICONS_ELEMENT.equals(tag)) {
                    // A missing type attribute gives -1, which makes the icons that follow be
                    // skipped until the next icons element with a valid type.
                    iconType = a.getInt(getMapInt(styleables, ICONS_ICON_TYPE_KEY), -1);
                } else if (ICON_TAG.equals(tag) && iconType != -1) {
                    ThemeIcon icon = readIconTypedArray(styleables, a);
                    if (icon != null) {
                        icon.type = iconType;
                        HashMap<String, ThemeIcon> iconMap = result.get(icon.type);
                        if (iconMap == null) {
                            iconMap = new HashMap<String, ThemeIcon>();
                            result.put(icon.type, iconMap);
                        }
                        iconMap.put(icon.name, icon);
                    }
                }
            }
        }.readStyledXml(context, packageName, APP_THEME_ICONS_FILE, styleables);
    }

    /**
     * Value parser for unpacked res/xml icon files; the name and the icon reference are kept as
     * raw attribute strings.
     */
    private static ThemeDrawable parseIconValue(String uri, XmlPullParser elm) {
        String name = elm.getAttributeValue(uri, "icon_name");
        String icon = elm.getAttributeValue(uri, "icon");
        return new ThemeDrawable(name, icon);
    }

    /**
     * Returns a String as is, the themeName of a ThemeSkin or the reference of a ThemeDrawable,
     * and throws for any other type, including null.
     */
    public static String getThemeStringValue(Object to) throws Exception {
        if (to instanceof String) {
            return (String) to;
        } else if (to instanceof ThemeSkin) {
            ThemeSkin skin = (ThemeSkin) to;

            return skin.themeName;
        } else if (to instanceof ThemeDrawable) {
            ThemeDrawable draw = (ThemeDrawable) to;

            return draw.reference;
        } else {
            throw new Exception("can not getThemeString from:"
                    + to);
        }
    }

    /**
     * Reads <root>/theme/launcher_theme_config.xml with ThemeSkin values bound to the root, so
     * each value can later be resolved to a file path under that directory.
     */
    public static HashMap<String, Object> parseLauncherConfigFile(final String themePackageName) {
        String configPath = themePackageName + "/theme/" + ThemeConfigUtil.LAUNCHER_CONFIG_FILE + ".xml";
        LauncherConfigParser parser = new LauncherConfigParser();
        parser.setValueParser(new XmlValueParser<ThemeIcon>() {

            @Override
            public ThemeIcon parseValue(XmlPullParser elm, String qName, String uri) {
                return parseConfigAttr(themePackageName, qName, uri, elm);
            }
        });
        return parser.parseLauncherConfig(configPath);
    }

    /**
     * Reads both XML files from <root>/res/xml as plain files. Sections that are empty or missing
     * are left out, and a null root returns null.
     */
    public static SparseArray<Object> loadThemeFromPath(String rootPath) {
        if (rootPath == null) {
            return null;
        }
        SparseArray<Object> result = new SparseArray<Object>();

        SparseArray<HashMap<String, ThemeIcon>> appIcons
                = parseAppIconsFile(rootPath + "/res/xml/" + ThemeConfigUtil.APP_THEME_ICONS_FILE + ".xml");
        if (appIcons != null && appIcons.size() > 0) {
            result.put(1, appIcons);
        }

        HashMap<String, Object> launcherConfig = loadLauncherThemeConfig(rootPath + "/res/xml/" + ThemeConfigUtil.LAUNCHER_CONFIG_FILE + ".xml");
        if (launcherConfig != null && launcherConfig.size() > 0) {
            result.put(2, launcherConfig);
        }
        return result;
    }

    /**
     * Builds a ThemeIcon from the name and drawable attributes at the indices stored for
     * Icons_icon_name and Icons_icon. An empty name or a resource id that is missing or not
     * positive gives null.
     */
    private static ThemeIcon readIconTypedArray(HashMap styleables, TypedArray typedArray) {
        String iconName = null;
        int iconId;
        int nameId = getMapInt(styleables, ICONS_ICON_NAME_KEY);
        try {
            iconName = typedArray.getString(nameId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        iconId = typedArray.getResourceId(getMapInt(styleables, ICONS_ICON_TAG), 0);
        if (TextUtils.isEmpty(iconName)) {
            return null;
        } else if (iconId <= 0) {
            return null;
        }
        return new ThemeIcon(iconName, iconId);
    }

    /**
     * Same rules as readIconTypedArray but with the ThemeConfigs name and drawable indices, so a
     * config child without a resolved drawable yields null.
     */
    private static ThemeIcon readConfigTypedArray(HashMap styleables, TypedArray typedArray) {
        String configName = null;
        int configDrawableId;
        int nameId = getMapInt(styleables, THEME_CONFIG_NAME_KEY);
        try {
            configName = typedArray.getString(nameId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        configDrawableId = typedArray.getResourceId(getMapInt(styleables, THEME_CONFIG_DRAWABLE_KEY), 0);
        if (TextUtils.isEmpty(configName)) {
            return null;
        } else if (configDrawableId <= 0) {
            return null;
        }
        return new ThemeIcon(configName, configDrawableId);
    }
}
