package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's ParticleTail tag; only created through create, which hands init the node and its parent.
 */
public class ParticleTail extends ThemeNode {

    private ParticleTail() {}

    public static ParticleTail create(final XmlPullParser parser, final ThemeNode parent) {
        ParticleTail node = new ParticleTail();
        node.init(parser, node, parent);
        return node;
    }
}
