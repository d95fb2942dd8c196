package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * Only created through create, which hands init the new node and its parent.
 */
public class Icon extends ThemeNode{

    private Icon() {}

    public static Icon create( final XmlPullParser parser, final ThemeNode parent) {
        Icon node = new Icon();
        node.init( parser, node, parent);
        return node;
    }
}
