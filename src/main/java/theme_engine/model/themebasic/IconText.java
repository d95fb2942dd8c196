package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * Only created through create, which hands init the new node and its parent.
 */
public class IconText  extends ThemeNode{
    private IconText() {}

    public static IconText create( final XmlPullParser parser, final ThemeNode parent) {
        IconText node = new IconText();
        node.init( parser, node, parent);
        return node;
    }
}
