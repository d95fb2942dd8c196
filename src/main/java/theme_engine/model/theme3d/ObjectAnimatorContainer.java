package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's ObjectAnimatorContainer tag; only created through create, which hands init the node and its parent.
 */
public class ObjectAnimatorContainer extends ThemeNode {

    private ObjectAnimatorContainer() {}

    public static ObjectAnimatorContainer create(final XmlPullParser parser, final ThemeNode parent) {
        ObjectAnimatorContainer node = new ObjectAnimatorContainer();
        node.init(parser, node, parent);
        return node;
    }
}
