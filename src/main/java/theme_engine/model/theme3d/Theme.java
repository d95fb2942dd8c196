package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's Theme tag; only created through create, which hands init the node and its parent.
 */
public class Theme extends ThemeNode {

    private Theme() {}

    public static Theme create(final XmlPullParser parser, final ThemeNode parent) {
        Theme node = new Theme();
        node.init(parser, node, parent);
        return node;
    }
}
