package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * Only created through create, which hands init the new node and its parent.
 */
public class Effect extends ThemeNode {

    private Effect() {}

    public static Effect create( final XmlPullParser parser, final ThemeNode parent) {
        Effect node = new Effect();
        node.init( parser, node, parent);
        return node;
    }
}
