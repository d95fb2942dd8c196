package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's Image tag; only created through create, which hands init the node and its parent.
 */
public class Image extends ThemeNode {

    private Image() {}

    public static Image create(final XmlPullParser parser, final ThemeNode parent) {
        Image node = new Image();
        node.init(parser, node, parent);
        return node;
    }
}
