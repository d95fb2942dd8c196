package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's FrameImage tag; only created through create, which hands init the node and its parent.
 */
public class FrameImage extends ThemeNode {

    private FrameImage() {}

    public static FrameImage create(final XmlPullParser parser, final ThemeNode parent) {
        FrameImage node = new FrameImage();
        node.init(parser, node, parent);
        return node;
    }
}
