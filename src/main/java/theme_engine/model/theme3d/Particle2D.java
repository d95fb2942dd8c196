package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's Particle2D tag; only created through create, which hands init the node and its parent.
 */
public class Particle2D extends ThemeNode {

    private Particle2D() {}

    public static Particle2D create(final XmlPullParser parser, final ThemeNode parent) {
        Particle2D node = new Particle2D();
        node.init(parser, node, parent);
        return node;
    }
}
