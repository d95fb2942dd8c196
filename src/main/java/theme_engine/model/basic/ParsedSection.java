package theme_engine.model.basic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * Only created through parse, which hands init the new node and its parent.
 */
public class ParsedSection extends ThemeNode {


    private ParsedSection() {
    }

    public static ParsedSection parse( final XmlPullParser parser, final ThemeNode parent) {
        ParsedSection node = new ParsedSection();
        node.init( parser, node, parent);
        return node;
    }

}
