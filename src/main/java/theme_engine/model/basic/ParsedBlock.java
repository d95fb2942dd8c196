package theme_engine.model.basic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * Only created through parse, which hands init the new node and its parent.
 */
public class ParsedBlock extends ThemeNode{
    private ParsedBlock() {}

    public static ParsedBlock parse( final XmlPullParser parser, final ThemeNode parent) {
        ParsedBlock node = new ParsedBlock();
        node.init( parser, node, parent);
        return node;
    }
}
