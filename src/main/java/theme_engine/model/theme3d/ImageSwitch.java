package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's ImageSwitch tag; only created through create, which hands init the node and its parent.
 */
public class ImageSwitch extends ThemeNode {

    private ImageSwitch() {}

    public static ImageSwitch create(final XmlPullParser parser, final ThemeNode parent) {
        ImageSwitch node = new ImageSwitch();
        node.init(parser, node, parent);
        return node;
    }
}
