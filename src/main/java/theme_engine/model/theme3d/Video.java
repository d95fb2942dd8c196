package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's Video tag; only created through create, which hands init the node and its parent.
 */
public class Video extends ThemeNode {

    private Video() {}

    public static Video create(final XmlPullParser parser, final ThemeNode parent) {
        Video node = new Video();
        node.init(parser, node, parent);
        return node;
    }
}
