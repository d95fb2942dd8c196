package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's ParticleSpiral tag; only created through create, which hands init the node and its parent.
 */
public class ParticleSpiral extends ThemeNode {

    private ParticleSpiral() {}

    public static ParticleSpiral create(final XmlPullParser parser, final ThemeNode parent) {
        ParticleSpiral node = new ParticleSpiral();
        node.init(parser, node, parent);
        return node;
    }
}
