package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * Only created through create, which hands init the new node and its parent.
 */
public class AllApps extends ThemeNode{

    private AllApps() {}

    public static AllApps create( final XmlPullParser parser, final ThemeNode parent) {
        AllApps node = new AllApps();
        node.init( parser, node, parent);
        return node;
    }
}
