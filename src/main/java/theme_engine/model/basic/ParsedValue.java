package theme_engine.model.basic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * Only created through parse, which hands init the new node and its parent.
 */
public class ParsedValue  extends ThemeNode{
    private ParsedValue() {}

    public static ParsedValue parse( final XmlPullParser parser, final ThemeNode parent) {
        ParsedValue node = new ParsedValue();
        node.init( parser, node, parent);
        return node;
    }
}
