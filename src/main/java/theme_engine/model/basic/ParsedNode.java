package theme_engine.model.basic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * Only created through parse, which hands init the new node and its parent.
 */
public class ParsedNode extends ThemeNode {

    private ParsedNode() {}

    public static ParsedNode parse( final XmlPullParser parser, final ThemeNode parent) {
        ParsedNode node = new ParsedNode();
        node.init( parser, node, parent);
        return node;
    }
}
