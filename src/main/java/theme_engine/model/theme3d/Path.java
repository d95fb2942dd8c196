package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's Path tag; only created through create, which hands init the node and its parent.
 */
public class Path extends ThemeNode {

    private Path() {}

    public static Path create(final XmlPullParser parser, final ThemeNode parent) {
        Path node = new Path();
        node.init(parser, node, parent);
        return node;
    }
}
