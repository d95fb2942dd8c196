package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's Model tag; only created through create, which hands init the node and its parent.
 */
public class Model extends ThemeNode {

    private Model() {}

    public static Model create(final XmlPullParser parser, final ThemeNode parent) {
        Model node = new Model();
        node.init(parser, node, parent);
        return node;
    }
}
