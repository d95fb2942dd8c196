package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's RootGroup tag; only created through create, which hands init the node and its parent.
 */
public class RootGroup extends ThemeNode {

    private RootGroup() {}

    public static RootGroup create(final XmlPullParser parser, final ThemeNode parent) {
        RootGroup node = new RootGroup();
        node.init(parser, node, parent);
        return node;
    }
}
