package theme_engine.model.basic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * Only created through parse, which hands init the new node and its parent.
 */
public class ParsedItem extends ThemeNode{

    private ParsedItem() {}

    public static ParsedItem parse( final XmlPullParser parser, final ThemeNode parent) {
        ParsedItem node = new ParsedItem();
        node.init( parser, node, parent);
        return node;
    }
}
