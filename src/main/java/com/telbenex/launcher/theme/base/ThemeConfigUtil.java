/*
 * Reads "<root>/theme/launcher_theme_config.xml" into a map of theme entries keyed by model name.
 * loadThemeConfigs checks the directory and calls readThemeConfig. readThemeConfig builds a
 * ThemeConfigParser whose ItemFactory turns elements into ThemeInfo entries through
 * createConfigItem. XmlParserBase.parseFile drives a pull parser: it finds the root start tag,
 * asks the subclass to accept it, then passes every nested start tag to handleTag until the root
 * closes. ThemeConfigParser keeps currentModel across handleTag calls, so each icon tag is grouped
 * under the model tag that came before it in the document.
 */
package com.telbenex.launcher.theme.base;

import android.util.SparseArray;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeConfigUtil {

    // config load tag
    private final static String THEME_CONFIGS = "themeConfigs";
    private final static String ICON_TAG = "icon";
    private final static String CONFIG_DRAWABLE = "config_drawable";
    private final static String CONFIG_AUDIO = "config_audio";
    private final static String MODEL = "model";

    private final static String AUDIO = "audio";

    public final static String TAG = "ThemeConfigUtil";

    /**
     * Returns null only when the root is missing or is not a directory. Otherwise it returns an
     * array that is either empty (no file, wrong root tag or no stored entries) or holds the whole
     * config map under key 2.
     */
    public static SparseArray<Object> loadThemeConfigs(File rootDir) {

        if (rootDir == null || !rootDir.exists() || !rootDir.isDirectory()) {
            return null;
        }
        SparseArray<Object> configs = new SparseArray<Object>();

        String rootPath = rootDir.getAbsolutePath();
        HashMap<String, Object> tmpHashMap = readThemeConfig(rootPath);
        if (tmpHashMap != null && tmpHashMap.size() > 0) {
            configs.put(2, tmpHashMap);
        }
        return configs;

    }

    /**
     * The path is fixed under the base path, e.g. "/data/t" gives
     * "/data/t/theme/launcher_theme_config.xml". The anonymous factory captures basePath, so every
     * entry built during this parse gets the same base.
     */
    public static HashMap<String, Object> readThemeConfig(final String basePath) {
        String path = basePath + "/theme/" + "launcher_theme_config.xml";
        ThemeConfigParser parser = new ThemeConfigParser();
        parser.setItemFactory(new ItemFactory<ThemeEntry>() {
            @Override
            public ThemeEntry create(XmlPullParser xmlParser, String tagName, String namespace) {
                return createConfigItem(basePath, tagName, namespace, xmlParser);
            }
        });
        return parser.parse(path);
    }


    /**
     * The value is read from the attribute named by itemTag, which the shown callers always pass
     * as "config_drawable". If that attribute is absent, config_value is used instead. For
     * example, a model tag with config_name="clock" and only config_value="clock.png" yields a
     * ThemeInfo built from the base path, "clock" and "clock.png".
     */
    private static ThemeEntry createConfigItem(String basePath, String itemTag, String namespace,
            XmlPullParser xmlParser) {
        String name = xmlParser.getAttributeValue(namespace, "config_name");
        String value = xmlParser.getAttributeValue(namespace, itemTag);
        if (value == null) {
            String fileName = xmlParser.getAttributeValue(namespace, "config_value");
            return new ThemeInfo(basePath, name, fileName);
        } else {
            return new ThemeInfo(basePath, name, value);
        }
    }

    /**
     * Skips text, comments and other events until the first start tag. The loop can also stop at
     * END_DOCUMENT, so the event type is checked again afterward to tell the two exits apart.
     */
    private static final String advanceToStartTag(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String tagName;
        do {
            int type = parser.next();
            if (type == XmlPullParser.START_TAG) {
                break;
            } else if (type == XmlPullParser.END_DOCUMENT) {
                break;
            }
        } while (true);
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        tagName = parser.getName();
        return tagName;
    }

    /**
     * Values in the result map have mixed types. Plain models map to a ThemeEntry, weather, menu,
     * pageindicator and shortcutbar map to a HashMap of entries keyed by icon name, and
     * iconbg_list maps to a List of entries. Readers must check the type before casting.
     */
    public static class ThemeConfigParser extends XmlParserBase {
        /**
         * Name of the last model tag seen. Icon tags are routed by it, so the order of elements in
         * the document decides which group an icon joins.
         */
        private String currentModel;

        /**
         * Taken once from the first attribute of the first model tag, then reused for every later
         * attribute lookup in this parse.
         */
        private String namespace;
        private ItemFactory<ThemeEntry> itemFactory;

        public HashMap<String, Object> parse(String path) {
            // Returns null when the file is missing or the root tag is not accepted. If an
            // exception occurs, it returns whatever entries were stored before the failure.
            return (HashMap<String, Object>)parseFile(path);
        }

        @Override
        public void onStartDocument() {

        }

        public void setItemFactory(ItemFactory<ThemeEntry> factory) {
            itemFactory = factory;
        }

        @Override
        public boolean onRootStartTag(XmlPullParser parser, String tagName) {
            // Rejecting the root makes parseFile return null before any child tag is handled.
            if (!THEME_CONFIGS.equals(tagName)) {
                return false;
            }
            // A fresh map is created for each accepted root, so handleTag always writes into this
            // parse's result.
            result = new HashMap<String, Object>();
            return true;
        }

        @Override
        public void handleTag(XmlPullParser parser, String tagName) {
            if (MODEL.equals(tagName)) {
                if (namespace == null) {
                    namespace = parser.getAttributeNamespace(0);
                }
                ThemeEntry item = null;
                if (itemFactory != null) {
                    item = itemFactory.create(parser, ThemeConfigUtil.CONFIG_DRAWABLE, namespace);
                }
                if (item == null) {
                    return;
                }

                // currentModel is updated before the grouped-model check, so the icon tags that
                // follow a "weather" or "menu" model know their group. A model with no config_name
                // sets it to null, and its icons are then ignored.
                currentModel = item.name;
                //天气和menu等配置不放入顶层
                if (currentModel == null || "weather".equals(currentModel)
                        || "menu".equals(currentModel) || "pageindicator".equals(currentModel)
                        || "shortcutbar".equals(currentModel) || "iconbg_list".equals(currentModel)) {
                    return;
                }
                ((HashMap)result).put(currentModel, item);
                return;
            }

            // Inside a grouped model, only icon tags are stored; any other tag is skipped.
            if ("weather".equals(currentModel) || "menu".equals(currentModel) || "pageindicator".equals(currentModel) || "shortcutbar".equals(currentModel))  {
                ThemeEntry item = null;
                if ("icon".equals(tagName)) {
                    if (itemFactory != null) {
                        item = itemFactory.create(parser, ThemeConfigUtil.CONFIG_DRAWABLE, namespace);
                    }
                    // The nested map for the group is created on its first icon, keyed by the
                    // model name.
                    HashMap<String, ThemeEntry> temp = ((HashMap<String, HashMap<String, ThemeEntry>>)result).get(currentModel);
                    if (temp == null) {
                        temp = new HashMap<String, ThemeEntry>();
                        ((HashMap<String, HashMap<String, ThemeEntry>>)result).put(currentModel, temp);
                    }
                    // Icons are keyed by their config_name, so a repeated name overwrites the
                    // earlier icon.
                    temp.put(item.name, item);

                }
            } else if ("iconbg_list".equals(currentModel)) {
                ThemeEntry themeEntry = null;
                if ("icon".equals(tagName)) {
                    if (itemFactory != null) {
                        themeEntry = itemFactory.create(parser, ThemeConfigUtil.CONFIG_DRAWABLE, namespace);
                    }
                    List<ThemeEntry> temp = ((HashMap<String, List<ThemeEntry>>)result).get("iconbg_list");
                    if (temp == null) {
                        temp = new ArrayList<ThemeEntry>();
                        ((HashMap<String, List<ThemeEntry>>)result).put("iconbg_list", temp);
                    }
                    temp.add(themeEntry);
                }
            }
        }

    }

    /**
     * Subclasses fill result from within the callbacks, and parseFile returns it unchanged.
     */
    public static abstract class XmlParserBase<R> {
        public R result;

        public abstract void onStartDocument();

        public abstract boolean onRootStartTag(XmlPullParser xmlParser, String s);

        public abstract void handleTag(XmlPullParser xmlParser, String s);

        public R parseFile(String path) {
            FileInputStream in = null;
            try {
                File e = new File(path);
                if (!e.exists()) {
                    return null;
                }
                XmlPullParser parser = Xml.newPullParser();
                in = new FileInputStream(e);
                parser.setInput(in, "UTF-8");
                String tagName = advanceToStartTag(parser);
                // Depth of the root element. It is used below to stop at the root's own end tag
                // rather than at the first nested one.
                int currentDepth = parser.getDepth();

                if (!this.onRootStartTag(parser, tagName)) {
                    return null;
                }

                int type;
                // Parsing continues until an END_TAG at root depth or the end of the document. For
                // example, with the root at depth 1, a closing model tag at depth 2 does not stop
                // the loop, but the closing themeConfigs tag at depth 1 does.
                while (((type = parser.next()) != XmlPullParser.END_TAG || parser
                        .getDepth() > currentDepth) && type != XmlPullParser.END_DOCUMENT) {
                    if (type == XmlPullParser.START_TAG) {
                        tagName = parser.getName();
                        this.handleTag(parser, tagName);
                    }
                }

            } catch (Exception ignored) {
            } finally {
                // Closing happens in finally, so the stream is released on the root-rejection
                // return and when an exception is swallowed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            // Any exception ends parsing silently. The returned result then holds the entries
            // gathered so far, or null if the failure came before onRootStartTag.
            return this.result;
        }
    }

    /**
     * Lets the caller decide how the current element becomes an entry. The tagName argument is
     * used as the name of the attribute to read, not as the element's name.
     */
    private interface ItemFactory<T> {
        T create(XmlPullParser parser, String tagName, String namespace);
    }

}
