package theme_engine.model.basic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * Only created through parse, which hands init the new node and its parent.
 */
public class ParsedGroup extends ThemeNode{

    private ParsedGroup() {}

    public static ParsedGroup parse( final XmlPullParser parser, final ThemeNode parent) {
        ParsedGroup node = new ParsedGroup();
        node.init( parser, node, parent);
        return node;
    }
}
