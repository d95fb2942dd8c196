package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ThemeNode;

/**
 * The scene file's CameraPreview tag; only created through create, which hands init the node and its parent.
 */
public class CameraPreview extends ThemeNode {

    private CameraPreview() {}

    public static CameraPreview create(final XmlPullParser parser, final ThemeNode parent) {
        CameraPreview node = new CameraPreview();
        node.init(parser, node, parent);
        return node;
    }
}
