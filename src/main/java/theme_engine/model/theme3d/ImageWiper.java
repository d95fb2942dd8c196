package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's ImageWiper tag; only created through create, which hands init the node and its parent.
 */
public class ImageWiper extends ThemeNode {

    private ImageWiper() {}

    public static ImageWiper create(final XmlPullParser parser, final ThemeNode parent) {
        ImageWiper node = new ImageWiper();
        node.init(parser, node, parent);
        return node;
    }
}
