package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * Only created through create, which hands init the new node and its parent.
 */
public class Folder extends ThemeNode{
    private Folder() {}

    public static Folder create( final XmlPullParser parser, final ThemeNode parent) {
        Folder node = new Folder();
        node.init( parser, node, parent);
        return node;
    }
}
