package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * Only created through create, which hands init the new node and its parent.
 */
public class App  extends ThemeNode{
    private App() {}

    public static App create( final XmlPullParser parser, final ThemeNode parent) {
        App node = new App();
        node.init( parser, node, parent);
        return node;
    }
}
