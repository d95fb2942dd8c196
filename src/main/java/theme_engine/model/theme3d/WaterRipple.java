package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's WaterRipple tag; only created through create, which hands init the node and its parent.
 */
public class WaterRipple extends ThemeNode {

    private WaterRipple() {}

    public static WaterRipple create(final XmlPullParser parser, final ThemeNode parent) {
        WaterRipple node = new WaterRipple();
        node.init(parser, node, parent);
        return node;
    }
}
