package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's ParticlePoint tag; only created through create, which hands init the node and its parent.
 */
public class ParticlePoint extends ThemeNode {

    private ParticlePoint() {}

    public static ParticlePoint create(final XmlPullParser parser, final ThemeNode parent) {
        ParticlePoint node = new ParticlePoint();
        node.init(parser, node, parent);
        return node;
    }
}
