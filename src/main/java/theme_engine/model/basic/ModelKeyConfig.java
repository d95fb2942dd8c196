/*
 * Supplies fixed settings for a ModelProvider: an XML path suffix, a package prefix for entity
 * class names, and a set of model key names filled once in a static block.
 */
package theme_engine.model.basic;

import java.util.HashSet;
import java.util.Set;

import theme_engine.ModelProvider;
import theme_engine.ScriptTags;

public class ModelKeyConfig  implements ModelProvider, ScriptTags{

    private static final Set<String> MODEL_KEYS = new HashSet<String>();

    static {
        MODEL_KEYS.add( "Effect");
        MODEL_KEYS.add( "Icon");
        MODEL_KEYS.add( "IconText");
        MODEL_KEYS.add( "ThemeBasicConfig");
        MODEL_KEYS.add( "App");
        MODEL_KEYS.add( "AllApps");
        MODEL_KEYS.add( "Folder");
    }

    @Override
    public String getPathSuffix() {
        return "/theme/theme_basic_config.xml";
    }

    @Override
    public String getEntityFullClassnamePrefix() {
        return "theme_engine.model.themebasic.";
    }

    @Override
    public Set<String> getModelKeySet() {
        // Returns the shared static set itself, so a change made by any caller is seen through
        // every instance.
        return MODEL_KEYS;
    }

}
