package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's PhysicsWorld tag; only created through create, which hands init the node and its parent.
 */
public class PhysicsWorld extends ThemeNode {

    private PhysicsWorld() {}

    public static PhysicsWorld create(final XmlPullParser parser, final ThemeNode parent) {
        PhysicsWorld node = new PhysicsWorld();
        node.init(parser, node, parent);
        return node;
    }
}
