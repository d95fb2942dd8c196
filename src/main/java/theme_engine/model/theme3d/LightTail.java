package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's LightTail tag; only created through create, which hands init the node and its parent.
 */
public class LightTail extends ThemeNode {

    private LightTail() {}

    public static LightTail create(final XmlPullParser parser, final ThemeNode parent) {
        LightTail node = new LightTail();
        node.init(parser, node, parent);
        return node;
    }
}
