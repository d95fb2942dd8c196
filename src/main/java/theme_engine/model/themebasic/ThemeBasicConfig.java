package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * Only created through create, which hands init the new node and its parent.
 */
public class ThemeBasicConfig extends ThemeNode {


    private ThemeBasicConfig() {
    }

    public static ThemeBasicConfig create( final XmlPullParser parser, final ThemeNode parent) {
        ThemeBasicConfig node = new ThemeBasicConfig();
        node.init( parser, node, parent);
        return node;
    }

}
