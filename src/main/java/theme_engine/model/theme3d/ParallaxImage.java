package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's ParallaxImage tag; only created through create, which hands init the node and its parent.
 */
public class ParallaxImage extends ThemeNode {

    private ParallaxImage() {}

    public static ParallaxImage create(final XmlPullParser parser, final ThemeNode parent) {
        ParallaxImage node = new ParallaxImage();
        node.init(parser, node, parent);
        return node;
    }
}
