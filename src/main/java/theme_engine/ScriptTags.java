/*
 * Constant XML vocabulary for theme documents. ATTR_ values are attribute names and TAG_ values
 * are element names. Where ThemeXmlParser uses them, it compares element names with case-sensitive
 * equals, so each value must match the document text exactly.
 */
package theme_engine;

public interface ScriptTags {
    /**
     * The parser reads the Function action attribute through the literal "action" rather than this
     * constant, so the two must stay equal.
     */
    String ATTR_ACTION = "action";
    String ATTR_ARGS = "args";
    String ATTR_ARGS_TYPE = "argsType";
    String ATTR_JUDGE = "judge";
    String ATTR_METHOD = "method";
    String ATTR_MODEL = "model";
    String ATTR_MODEL_REF = "modelRef";
    String ATTR_NAME = "name";
    String ATTR_TARGET = "target";
    String ATTR_TYPE = "type";
    String ATTR_VALUE = "value";
    String TAG_ALL_APPS = "AllApps";
    String TAG_APP = "App";
    String TAG_CALL_FUNC = "CallFunc";
    String TAG_CALL_METHOD = "CallMethod";
    String TAG_CAMERA_PREVIEW = "CameraPreview";
    String TAG_COMMAND = "Command";
    String TAG_DEBUG_MODE_ON = "DEBUG_MODE_ON";
    String TAG_DEBUG_MODE_ON_CN = "DEBUG_MODE_ON_CN";
    String TAG_DVALUE_INTERPOLATOR = "DValueInterpolator";
    String TAG_ELEMENT_EFFECT_CORE = "ElementEffectCore";
    /**
     * The conditional tags IF, ELSEIF, ELSE and ENDIF are written in capitals, unlike most other
     * element names.
     */
    String TAG_ELSE = "ELSE";
    String TAG_ELSEIF = "ELSEIF";
    String TAG_EFFECT = "Effect";
    String TAG_ENDIF = "ENDIF";
    String TAG_EXPERIMENT_CALL_METHOD = "ExperimentCallMethod";
    String TAG_EXPERIMENT_VAR = "ExperimentVar";
    String TAG_FLAG = "Flag";
    String TAG_FOLDER = "Folder";
    String TAG_FRAME_IMAGE = "FrameImage";
    /**
     * The opening and closing Function tags bound the commands that ThemeXmlParser registers as
     * one script function.
     */
    String TAG_FUNCTION = "Function";
    /**
     * GlobalVar carries name, type and value attributes, which become a global parameter of the
     * script engine.
     */
    String TAG_GLOBAL_VAR = "GlobalVar";
    String TAG_GROUP = "Group";
    String TAG_ICON = "Icon";
    String TAG_ICON_TEXT = "IconText";
    String TAG_IF = "IF";
    String TAG_IMAGE = "Image";
    String TAG_IMAGE_SWITCH = "ImageSwitch";
    String TAG_IMAGE_WIPER = "ImageWiper";
    String TAG_LIGHT_TAIL = "LightTail";
    String TAG_METHOD = "Method";
    String TAG_MODEL = "Model";
    String TAG_OBJECT_ANIMATOR_CONTAINER = "ObjectAnimatorContainer";
    String TAG_PARALLAX_IMAGE = "ParallaxImage";
    String TAG_PARTICLE_2D = "Particle2D";
    String TAG_PARTICLE_EMITTER = "ParticleEmitter";
    String TAG_PARTICLE_LINES = "ParticleLines";
    String TAG_PARTICLE_POINT = "ParticlePoint";
    String TAG_PARTICLE_SPIRAL = "ParticleSpiral";
    String TAG_PARTICLE_TAIL = "ParticleTail";
    String TAG_PATH = "Path";
    String TAG_PHYSICS_WORLD = "PhysicsWorld";
    String TAG_RETURN = "Return";
    String TAG_ROOT_GROUP = "RootGroup";
    /**
     * The opening Script tag sets the model name under which later Functions are registered.
     */
    String TAG_SCRIPT = "Script";
    String TAG_SPHERE = "Sphere";
    String TAG_TEXT = "Text";
    String TAG_THEME = "Theme";
    String TAG_THEME_BASIC_CONFIG = "ThemeBasicConfig";
    String TAG_TIMER = "Timer";
    String TAG_TIMING_ANIMATION = "TimingAnimation";
    String TAG_VALUE_INTERPOLATOR = "ValueInterpolator";
    String TAG_VAR = "Var";
    String TAG_VIDEO = "Video";
    String TAG_WALLPAPER = "Wallpaper";
    String TAG_WATER_RIPPLE = "WaterRipple";
    String TAG_WAVE_INTERPOLATOR = "WaveInterpolator";
}
