package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's Text tag; only created through create, which hands init the node and its parent.
 */
public class Text extends ThemeNode {

    private Text() {}

    public static Text create(final XmlPullParser parser, final ThemeNode parent) {
        Text node = new Text();
        node.init(parser, node, parent);
        return node;
    }
}
