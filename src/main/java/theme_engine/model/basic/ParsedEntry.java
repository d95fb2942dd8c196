package theme_engine.model.basic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * Only created through parse, which hands init the new node and its parent.
 */
public class ParsedEntry  extends ThemeNode{
    private ParsedEntry() {}

    public static ParsedEntry parse( final XmlPullParser parser, final ThemeNode parent) {
        ParsedEntry node = new ParsedEntry();
        node.init( parser, node, parent);
        return node;
    }
}
