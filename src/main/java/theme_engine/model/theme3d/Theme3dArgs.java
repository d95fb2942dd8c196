/*
 * Tells the theme loader where a theme's 3D scene file sits, which package holds its node classes,
 * and which tag names are model tags. The tag set is built once when the class loads and is shared
 * by every instance.
 */
package theme_engine.model.theme3d;

import java.util.HashSet;
import java.util.Set;

import theme_engine.ModelProvider;
import theme_engine.ScriptTags;

/**
 * The model provider of a theme's 3D scene file: its tags become nodes of this package.
 */
public class Theme3dArgs implements ModelProvider, ScriptTags {

    /**
     * getModelKeySet returns this same set object to every caller, so its contents stay fixed only
     * as long as no caller changes it.
     */
    private static final Set<String> MODEL_KEYS = new HashSet<String>();

    static {
        MODEL_KEYS.add(TAG_THEME);
        MODEL_KEYS.add(TAG_ROOT_GROUP);
        MODEL_KEYS.add(TAG_GROUP);
        MODEL_KEYS.add(TAG_IMAGE);
        MODEL_KEYS.add(TAG_FRAME_IMAGE);
        MODEL_KEYS.add(TAG_OBJECT_ANIMATOR_CONTAINER);
        MODEL_KEYS.add(TAG_TEXT);
        MODEL_KEYS.add(TAG_WATER_RIPPLE);
        MODEL_KEYS.add(TAG_IMAGE_WIPER);
        MODEL_KEYS.add(TAG_IMAGE_SWITCH);
        MODEL_KEYS.add(TAG_VIDEO);
        MODEL_KEYS.add(TAG_CAMERA_PREVIEW);
        MODEL_KEYS.add(TAG_PARTICLE_2D);
        MODEL_KEYS.add(TAG_PARTICLE_EMITTER);
        MODEL_KEYS.add(TAG_PARTICLE_POINT);
        MODEL_KEYS.add(TAG_PARTICLE_SPIRAL);
        MODEL_KEYS.add(TAG_PARTICLE_TAIL);
        MODEL_KEYS.add(TAG_LIGHT_TAIL);
        MODEL_KEYS.add(TAG_MODEL);
        MODEL_KEYS.add(TAG_PARALLAX_IMAGE);
        MODEL_KEYS.add(TAG_PHYSICS_WORLD);
        MODEL_KEYS.add(TAG_PATH);
    }

    @Override
    public String getPathSuffix() {
        return "/theme/theme_3d_config.xml";
    }

    @Override
    public String getEntityFullClassnamePrefix() {
        // Ends with a dot so that appending a class's simple name gives its full name, as in
        // theme_engine.model.theme3d.Group.
        return "theme_engine.model.theme3d.";
    }

    @Override
    public Set<String> getModelKeySet() {
        return MODEL_KEYS;
    }
}
