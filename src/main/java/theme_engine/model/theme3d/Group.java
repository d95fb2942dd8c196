package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's Group tag; only created through create, which hands init the node and its parent.
 */
public class Group extends ThemeNode {

    private Group() {}

    public static Group create(final XmlPullParser parser, final ThemeNode parent) {
        Group node = new Group();
        node.init(parser, node, parent);
        return node;
    }
}
