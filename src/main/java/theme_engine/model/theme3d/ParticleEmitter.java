package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's ParticleEmitter tag; only created through create, which hands init the node and its parent.
 */
public class ParticleEmitter extends ThemeNode {

    private ParticleEmitter() {}

    public static ParticleEmitter create(final XmlPullParser parser, final ThemeNode parent) {
        ParticleEmitter node = new ParticleEmitter();
        node.init(parser, node, parent);
        return node;
    }
}
