/*
 * Wraps one mesh node so a theme script can drive it. Property maps and string-named script calls
 * set position, rotation, scale, alpha and render state on that node. init registers the object
 * under a name with the context's script engine and creates an executor for it. It then runs the
 * script's init function and binds script functions such as onUpdate, onDraw and the touch
 * handlers to callbacks. Each visible frame, dispatchDraw runs beforeDraw and steps the animators,
 * or runs the update callback when there are none. It then draws through the draw listener or the
 * node, applies queued animator removals and calls afterDraw. Nearly every getter and setter
 * delegates to the node, so the node must be set first.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptEngine;
import theme_engine.script.ScriptFunction;
import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.cmcm.gl.engine.c3dengine.scene.TexturePreparer;
import com.cmcm.gl.engine.c3dengine.display.Viewport;
import com.cmcm.gl.engine.shader.source.ShaderSources;
import com.cmcm.gl.engine.shader.program.CustomShader;
import com.cmcm.gl.engine.math.Vector3;
import com.elbelix.camera.EffectContext;
import com.welrovan.theme.engine.input.touch.TouchState;
import com.welrovan.theme.engine.listener.DesktopEffectListener;
import com.welrovan.theme.engine.listener.IconDragListener;
import com.welrovan.theme.engine.listener.TouchListener;
import com.elbelix.engine.widget.DimenUtils;
import com.app.render.engine.effects.actions.Action;
import com.app.render.engine.effects.actions.AnimationItem;
import com.app.render.engine.effects.actions.AnimationSet;

public class SceneObject implements ScriptFunction {
    
    /**
     * Supplies the script engine and touch manager that init uses.
     */
    protected EffectContext    sceneContext;

    /**
     * Receives every property read, property write and draw call. It is null until set by a
     * constructor or setSceneNode, and null again after destroy.
     */
    protected MeshBase         sceneNode;
    /**
     * Assigned by setParent and handed back by getParent; nothing else here reads it.
     */
    protected ContainerNode    parent;


    /**
     * Taken from the context in init. Script-backed callbacks and touch listeners use it, so they
     * need init to have run.
     */
    protected ScriptEngine scriptEngine;

    /**
     * Besides receiving touch events, its presence decides whether getHitTarget can return this
     * object at all.
     */
    protected TouchListener touchListener;

    /**
     * Holds baseScale times the last unit given to setScaleUnit, e.g. base 2 and unit 1.5 give 3.
     */
    protected float scaledUnit = 1.0f;

    /**
     * Multiplier kept across setScaleUnit calls. setScale replaces it and resets the unit to 1.
     */
    private float baseScale = 1.0f;

    /**
     * When false, dispatchDraw skips the whole frame step, including animator stepping and the
     * removal flush.
     */
    protected boolean visible = true;

    /**
     * Runs once per frame, and only in frames with no active animators (see updateAnimators).
     */
    protected UpdateCallback updateCallback;

    /**
     * When set, dispatchDraw runs it instead of draw(), so the node is drawn only if the listener
     * calls draw itself.
     */
    protected DrawListener drawListener;

    /**
     * Active animators, stepped by index each visible frame.
     */
    private ArrayList<Action> animators = new ArrayList<Action>();

    /**
     * Animators waiting to leave the active list. Entries are applied in flushRemovals, or taken
     * back out by addAnimator.
     */
    private ArrayList<Action> removes = new ArrayList<Action>();


    /**
     * Names of script functions chosen through the setTouchListener script call.
     */
    private String touchDownName, touchMoveName, touchUpName;

    /**
     * Executor id created in init. It stays 0 until init runs.
     */
    protected int scriptId = 0;

    /**
     * Name under which init registers this object. It is also the scope in which init's script
     * functions are looked up.
     */
    protected String objectName;
    
    /**
     * Leaves the node unset. setSceneNode must be called before any property or draw method.
     */
    public SceneObject(EffectContext context) {
        this.sceneContext = context;
    }

    public SceneObject(EffectContext context, MeshBase basemesh) {
        this.sceneContext = context;
        setSceneNode(basemesh);
    }

    /**
     * 设置位置
     */
    public static final String X_KEY = "x";
    public static final String Y_KEY = "y";
    public static final String Z_KEY = "z";
    /**
     * 设置平面旋转角度
     */
    public static final String ROTATION_X_KEY = "rotationx";
    public static final String ROTATION_Y_KEY = "rotationy";
    /**
     * 设置缩放比例，设置一个值，x，y，z方向都按照这个比例缩放
     */
    public static final String SCALE_KEY = "scale";

    /**
     * 透明度
     */
    public static final String ALPHA_KEY = "alpha";

    /**
     * 是否开启深度测试
     */
    public static final String DEPTH_TEST_ENABLED_KEY = "depthTestEnabled";

    /**
     * 渲染面
     */
    public static final String FACE_TYPE_KEY = "facetype";

    /**
     * 渲染两面
     */
    public static final String CULL_FACE_KEY = "cullface";

    /**
     * 名字
     */
    public static final String NAME_KEY = "name";

    /**
     * 自定义顶点Shader
     */
    public static final String SHADER_V_KEY = "shader_v";


    /**
     * 自定义片段Shader
     */
    public static final String SHADER_F_KEY = "shader_f";

    /**
     * Applies only the keys that are present, so absent keys leave the current values. A null
     * target or null map returns the target unchanged. Numeric text that doesn't parse throws
     * NumberFormatException partway through, leaving earlier keys already applied.
     */
    public static SceneObject applyProperties(final Map<String,String> properties, SceneObject target){
        if(target == null)
            return target;
        if(properties == null)
            return target;

        // Goes through setScale, so baseScale becomes this value and any earlier scale unit is
        // reset to 1.
        if(properties.containsKey(SCALE_KEY))
            target.setScale(Float.parseFloat(properties.get(SCALE_KEY)));
        if(properties.containsKey(ALPHA_KEY))
            target.setAlpha(Float.parseFloat(properties.get(ALPHA_KEY)));


        if(properties.containsKey(ROTATION_X_KEY))
            target.getRotation().x = Float.parseFloat(properties.get(ROTATION_X_KEY));

        if(properties.containsKey(ROTATION_Y_KEY))
            target.getRotation().y = Float.parseFloat(properties.get(ROTATION_Y_KEY));

        // Boolean.parseBoolean gives true only for "true" in any letter case. Any other text, such
        // as "yes", disables depth testing.
        if(properties.containsKey(DEPTH_TEST_ENABLED_KEY))
            target.setDepthTestEnabled(Boolean.parseBoolean(properties.get(DEPTH_TEST_ENABLED_KEY)));

        if(properties.containsKey(X_KEY))
            target.getPosition().x = Float.parseFloat(properties.get(X_KEY));

        if(properties.containsKey(Y_KEY))
            target.getPosition().y = Float.parseFloat(properties.get(Y_KEY));

        if(properties.containsKey(Z_KEY))
            target.getPosition().z = Float.parseFloat(properties.get(Z_KEY));

        // Integer.parseInt rejects decimal text such as "1.0".
        if(properties.containsKey(FACE_TYPE_KEY))
            target.setRenderFaceType(Integer.parseInt(properties.get(FACE_TYPE_KEY)));

        // The flag is inverted: "cullface" = "true" calls setDoubleSided(false), and "false" makes
        // the node double-sided.
        if(properties.containsKey(CULL_FACE_KEY))
            target.setDoubleSided(!Boolean.parseBoolean(properties.get(CULL_FACE_KEY)));

        // A shader is set only when both sources are given; a lone vertex or fragment key is
        // ignored.
        if(properties.containsKey(SHADER_V_KEY) && properties.containsKey(SHADER_F_KEY)){
            target.setShader(properties.get(SHADER_V_KEY), properties.get(SHADER_F_KEY));
        }
        return target;
    }



    private static final String TYPE_NAME = "SceneObject";
    /**
     * Method names a script may pass to invoke. The dp variants run the value through
     * DimenUtils.toPx before storing it.
     */
    public static final String SET_X = "setX";
    public static final String SET_Y = "setY";
    public static final String SET_Z = "setZ";
    public static final String SET_X_DP = "setXdp";
    public static final String SET_Y_DP = "setYdp";
    public static final String SET_Z_DP = "setZdp";
    public static final String SET_ROTATION_X = "setRotationX";
    public static final String SET_ROTATION_Y = "setRotationY";
    public static final String SET_ROTATION_Z = "setRotationZ";

    public static final String SET_SCALE_X = "setScaleX";
    public static final String SET_SCALE_Y = "setScaleY";
    public static final String SET_SCALE_Z = "setScaleZ";
    public static final String SET_SCALE_ALL = "setScaleAll";
    public static final String SET_SCALE = "setScale";
    public static final String SET_ALPHA = "setAlpha";
    public static final String SET_VISIBLE = "setVisible";
    public static final String SET_SCALE_UNIT = "setScaleUnit";
    public static final String SET_DEPTH_TEST_ENABLED = "setDepthTestEnabled";
    public static final String SET_RENDER_FACE_TYPE = "setRenderFaceType";
    public static final String SET_LIGHT_POSITION = "setLightPosition";

    public static final String GET_X = "getX";
    public static final String GET_Y = "getY";
    public static final String GET_Z = "getZ";
    public static final String GET_ROTATION_X = "getRotationX";
    public static final String GET_ROTATION_Y = "getRotationY";
    public static final String GET_ROTATION_Z = "getRotationZ";
    public static final String GET_SCALE_X = "getScaleX";
    public static final String GET_SCALE_Y = "getScaleY";
    public static final String GET_SCALE_Z = "getScaleZ";
    public static final String GET_ALPHA = "getAlpha";
    public static final String GET_VISIBLE = "getVisible";

    /**
     * Lets a script run either the full frame step or only the node draw, e.g. from inside its own
     * onDraw.
     */
    public static final String DISPATCH_DRAW = "dispatchDraw";
    public static final String DRAW = "draw";

    public static final String ADD_ANIMATOR = "addAnimator";
    public static final String ADD_REPEAT_ANIMATOR = "addRepeatAnimator";
    public static final String HAS_ANIMATOR = "hasAnimator";
    public static final String GET_ANIMATOR_NUM = "getAnimatorNum";
    public static final String SET_TOUCH_LISTENER = "setTouchListener";
    public static final String REMOVE_ANIMATOR = "removeAnimator";
    public static final String REMOVE_ALL_ANIMATORS = "removeAllAnimators";

    /**
     * Compares the name against each constant in turn. Setters and actions return null, and
     * getters wrap the value in a new ParameterObject. An unknown name does nothing and returns
     * null. Arguments are read by position with no length check, so a call with too few arguments
     * throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public ParameterObject invoke(String name, ParameterObject... args) {
        if(SET_X.equals(name)){
            getPosition().x = args[0].mFValue;
        }else if(SET_Y.equals(name)){
            getPosition().y = args[0].mFValue;
        }else if(SET_Z.equals(name)){
            getPosition().z = args[0].mFValue;
        }else if(SET_X_DP.equals(name)){
            getPosition().x = DimenUtils.toPx(args[0].mFValue);
        }else if(SET_Y_DP.equals(name)){
            getPosition().y = DimenUtils.toPx(args[0].mFValue);
        }else if(SET_Z_DP.equals(name)){
            getPosition().z = DimenUtils.toPx(args[0].mFValue);
        }else if(SET_ROTATION_X.equals(name)){
            getRotation().x = args[0].mFValue;
        }else if(SET_ROTATION_Y.equals(name)){
            getRotation().y = args[0].mFValue;
        }else if(SET_ROTATION_Z.equals(name)){
            getRotation().z = args[0].mFValue;
        }else if(SET_SCALE.equals(name)){
            setScale(args[0].mFValue);
        }else if(SET_SCALE_X.equals(name)){
            getScale().x = args[0].mFValue;
        }else if(SET_SCALE_Y.equals(name)){
            getScale().y = args[0].mFValue;
        }else if(SET_SCALE_Z.equals(name)){
            getScale().z = args[0].mFValue;
        }else if(SET_SCALE_ALL.equals(name)){
            // Expects three float arguments, in x, y, z order.
            getScale().set(args[0].mFValue, args[1].mFValue, args[2].mFValue);
        }else if(SET_ALPHA.equals(name)){
            setAlpha(args[0].mFValue);
        }else if(SET_VISIBLE.equals(name)){
            setVisible(args[0].mBValue);
        }else if(SET_SCALE_UNIT.equals(name)){
            setScaleUnit(args[0].mFValue);
        }else if(SET_DEPTH_TEST_ENABLED.equals(name)){
            setDepthTestEnabled(args[0].mBValue);
        }else if(SET_RENDER_FACE_TYPE.equals(name)){
            // The face type arrives as a float and the int cast truncates it, e.g. 2.9 becomes 2.
            setRenderFaceType((int) args[0].mFValue);
        }else if(SET_LIGHT_POSITION.equals(name)){
            setLightPosition(args[0].mFValue, args[1].mFValue, args[2].mFValue);
        }else if(GET_X.equals(name)){
            return new ParameterObject(getPosition().x);
        }else if(GET_Y.equals(name)){
            return new ParameterObject(getPosition().y);
        }else if(GET_Z.equals(name)){
            return new ParameterObject(getPosition().z);
        }else if(GET_ROTATION_X.equals(name)){
            return new ParameterObject(getRotation().x);
        }else if(GET_ROTATION_Y.equals(name)){
            return new ParameterObject(getRotation().y);
        }else if(GET_ROTATION_Z.equals(name)){
            return new ParameterObject(getRotation().z);
        }else if(GET_SCALE_X.equals(name)){
            return new ParameterObject(getScale().x);
        }else if(GET_SCALE_Y.equals(name)){
            return new ParameterObject(getScale().y);
        }else if(GET_SCALE_Z.equals(name)){
            return new ParameterObject(getScale().z);
        }else if(GET_ALPHA.equals(name)){
            return new ParameterObject(getAlpha());
        }else if(GET_VISIBLE.equals(name)){
            return new ParameterObject(isVisible());
        }else if(DISPATCH_DRAW.equals(name)){
            dispatchDraw();
        }else if(DRAW.equals(name)){
            draw();
        }else if(ADD_ANIMATOR.equals(name)){
            // The object argument is cast to Action, so any other type throws ClassCastException.
            addAnimator((Action)args[0].mOValue);
        }else if(REMOVE_ANIMATOR.equals(name)){
            removeAnimator((Action)args[0].mOValue);
        }else if(REMOVE_ALL_ANIMATORS.equals(name)){
            removeAllAnimators();
        }else if(ADD_REPEAT_ANIMATOR.equals(name)){
            // Only AnimationItem arguments are accepted; anything else is ignored without error.
            // The repeat count is truncated from a float before the item is started.
            if(args[0].mOValue instanceof AnimationItem){
                AnimationItem item = (AnimationItem) args[0].mOValue;
                item.setRepeatTimes((int) args[1].mFValue);
                addAnimator(item);
            }
        }else if(HAS_ANIMATOR.equals(name)){
            // Checks only the active list, so animators queued for removal but not yet flushed
            // still count.
            if(animators.isEmpty()){
                return new ParameterObject(false);
            }
            return new ParameterObject(true);
        }else if(GET_ANIMATOR_NUM.equals(name)){
            return new ParameterObject(getAnimatorCount());
        }else if(SET_TOUCH_LISTENER.equals(name)){
            // The three strings are kept in fields and also passed on, replacing any touch
            // listener set by init.
            touchDownName = args[0].mSValue;
            touchMoveName = args[1].mSValue;
            touchUpName = args[2].mSValue;
            setTouchListenerScripts(touchDownName, touchMoveName, touchUpName);

        }
        return null;
    }

    public void setLightPosition(float x, float y, float z){
        sceneNode.setLightPosition(x, y, z);
    }

    /**
     * Hands the listener to the node's prepare call; the node must already be set.
     */
    public void setPrepareListener(TexturePreparer listener) {
        sceneNode.prepare(listener);
    }

    public void setSceneNode(MeshBase node) {
        this.sceneNode = node;
    }

    /**
     * Re-adding an animator that is queued for removal cancels the removal and restarts it with
     * this object as target. An animator that is already active and not queued is left running,
     * not restarted. The active list never gets a duplicate. Example: removeAnimator(a) then
     * addAnimator(a) in the same frame drains a from removes and restarts it. The next flush then
     * leaves a in place.
     */
    public void addAnimator(Action animator) {
        boolean queued = false;
        // Loops because removeAnimator appends each time it is called, so removes can hold the
        // same animator more than once.
        while (removes.remove(animator)) {
            queued = true;
        }
        if (queued || !animators.contains(animator)) {
            animator.startWithTarget(this);
            if (!animators.contains(animator)) {
                this.animators.add(animator);
            }
        }
    }

    public void setDrawListener(DrawListener listener) {
        this.drawListener = listener;
    }

    public void setUpdateCallback(UpdateCallback listener) {
        this.updateCallback = listener;
    }

    public void setParent(ContainerNode parent) {
        this.parent = parent;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }


    /**
     * A null or empty function name makes that event a no-op. Each handler stores raw coordinates,
     * plus GL-style ones with originX subtracted from x and y flipped against screenHeight. For
     * example, screenHeight 1920 and y 100 give 1820. It then runs the named function in this
     * object's executor through runAnyFunction, not through runFunctionIn.
     */
    private void setTouchListenerScripts(final String onTouchDown, final String onTouchMove, final String onTouchUp){
        setTouchListener(new TouchListener() {
            @Override
            public void onTouchDown(float x, float y) {
                if(TextUtils.isEmpty(onTouchDown))
                    return;
                scriptEngine.setExecutorVariable(scriptId, "onTouchDown_x", new ParameterObject(x));
                scriptEngine.setExecutorVariable(scriptId, "onTouchDown_y", new ParameterObject(y));
                scriptEngine.setExecutorVariable(scriptId, "onTouchDown_x_GL", new ParameterObject(x-Viewport.originX));
                scriptEngine.setExecutorVariable(scriptId, "onTouchDown_y_GL", new ParameterObject(Viewport.screenHeight-y));
                scriptEngine.runAnyFunction(scriptId, onTouchDown);
            }

            @Override
            public void onTouchMove(float x, float y) {
                if(TextUtils.isEmpty(onTouchMove))
                    return;
                scriptEngine.setExecutorVariable(scriptId, "onTouchMove_x", new ParameterObject(x));
                scriptEngine.setExecutorVariable(scriptId, "onTouchMove_y", new ParameterObject(y));
                scriptEngine.setExecutorVariable(scriptId, "onTouchMove_x_GL", new ParameterObject(x-Viewport.originX));
                scriptEngine.setExecutorVariable(scriptId, "onTouchMove_y_GL", new ParameterObject(Viewport.screenHeight-y));
                scriptEngine.runAnyFunction(scriptId, onTouchMove);

            }

            @Override
            public void onTouchUp(float x, float y) {
                if(TextUtils.isEmpty(onTouchUp))
                    return;
                scriptEngine.setExecutorVariable(scriptId, "onTouchUp_x", new ParameterObject(x));
                scriptEngine.setExecutorVariable(scriptId, "onTouchUp_y", new ParameterObject(y));
                scriptEngine.setExecutorVariable(scriptId, "onTouchUp_x_GL", new ParameterObject(x-Viewport.originX));
                scriptEngine.setExecutorVariable(scriptId, "onTouchUp_y_GL", new ParameterObject(Viewport.screenHeight-y));
                scriptEngine.runAnyFunction(scriptId, onTouchUp);

            }
        });
        // Recomputes the node bounds through calAABB once the object becomes touchable.
        updateBounds();
    }

    /**
     * Order matters: the engine and name are set, the object is registered, the executor is
     * created and the script's init runs before any hooks are bound. onDrawStart takes precedence
     * over onUpdate, so at most one of them becomes the update callback. Hooks are bound only when
     * the script has a body for the checked function.
     */
    public void init(String objectname){
        this.scriptEngine = sceneContext.getScriptEngine();
        this.objectName = objectname;
        // Registration happens before any script function runs, so the name is already known when
        // the script's init executes.
        scriptEngine.getRegistry().register(objectname, this);
        scriptId = scriptEngine.createExecutor();
        scriptEngine.runFunctionIn(scriptId, objectName, "init");
        if(scriptEngine.hasFunctionBody(objectName, "onDrawStart")){
            setUpdateCallback(new UpdateCallback() {
                @Override
                public void run() {
                    scriptEngine.runFunctionIn(scriptId, objectName, "onDrawStart");
                }
            });
        }else if(scriptEngine.hasFunctionBody(objectName, "onUpdate")) {
            setUpdateCallback(new UpdateCallback() {
                @Override
                public void run() {
                    scriptEngine.runFunctionIn(scriptId, objectName, "onUpdate");
                }
            });

        }
        // Registration depends only on onIconStartDrag, but the listener runs both onIconStartDrag
        // and onIconEndDrag.
        if(scriptEngine.hasFunctionBody(objectName, "onIconStartDrag")){
            sceneContext.getTouchManager().addIconDragListener(new IconDragListener() {
                @Override
                public void onIconStartDrag() {
                    scriptEngine.runFunctionIn(scriptId, objectName, "onIconStartDrag");
                }

                @Override
                public void onIconEndDrag() {
                    scriptEngine.runFunctionIn(scriptId, objectName, "onIconEndDrag");
                }
            });

        }

        // As with icon drags, only the start function is checked, and both start and end are
        // forwarded.
        if(scriptEngine.hasFunctionBody(objectName, "onDesktopEffectStart")){
            sceneContext.getTouchManager().addDesktopEffectListener(new DesktopEffectListener() {
                @Override
                public void onDesktopEffectStart() {
                    scriptEngine.runFunctionIn(scriptId, objectName, "onDesktopEffectStart");
                }

                @Override
                public void onDesktopEffectEnd() {
                    scriptEngine.runFunctionIn(scriptId, objectName, "onDesktopEffectEnd");
                }
            });

        }
        if(scriptEngine.hasFunctionBody(objectName, "onDraw")) {
            setDrawListener(new DrawListener() {
                @Override
                public void run() {
                    scriptEngine.runFunctionIn(scriptId, objectName, "onDraw");
                }
            });
        }
        // Installs one listener if any of the three touch functions exists. That listener forwards
        // all three events, each with its raw x and y variables set first.
        if(scriptEngine.hasFunctionBody(objectName, "onTouchMove")||scriptEngine.hasFunctionBody(objectName, "onTouchDown")||scriptEngine.hasFunctionBody(objectName, "onTouchUp")){
            if(scriptEngine.hasFunctionBody(objectName, "onTouchMove")) {
                // TouchState.touchMoveTrace is a static flag shared by every object. It is set
                // here and never cleared by this class.
                TouchState.touchMoveTrace = true;
            }
            setTouchListener(new TouchListener() {

                @Override
                public void onTouchDown(float x, float y) {
                    scriptEngine.setExecutorVariable(scriptId, "onTouchDown_x", new ParameterObject(x));
                    scriptEngine.setExecutorVariable(scriptId, "onTouchDown_y", new ParameterObject(y));
                    scriptEngine.runFunctionIn(scriptId, objectName, "onTouchDown");
                }
                @Override
                public void onTouchUp(float x, float y) {
                    scriptEngine.setExecutorVariable(scriptId, "onTouchUp_x", new ParameterObject(x));
                    scriptEngine.setExecutorVariable(scriptId, "onTouchUp_y", new ParameterObject(y));
                    scriptEngine.runFunctionIn(scriptId, objectName, "onTouchUp");
                }

                @Override
                public void onTouchMove(float x, float y) {
                    scriptEngine.setExecutorVariable(scriptId, "onTouchMove_x", new ParameterObject(x));
                    scriptEngine.setExecutorVariable(scriptId, "onTouchMove_y", new ParameterObject(y));
                    scriptEngine.runFunctionIn(scriptId, objectName, "onTouchMove");
                }
            });
            updateBounds();
        }
    }




    /**
     * Takes a boxed Boolean, so a null argument throws NullPointerException when it is unboxed for
     * the comparison.
     */
    public void setVisible(Boolean visible) {
        if(visible != this.visible){
            this.visible = visible;
        }
    }

    /** Called when the object's group starts showing it. */
    public void onStart() {
    }

    public void onReset() {

    }

    /**
     * Called at the beginning of the dispatchDraw method.
     * Subclass can override this method to update states.
     */
    public void beforeDraw() {

    }

    /**
     * Called at the end of the dispatchDraw method.
     * Subclass can override this method to do state updating.
     */
    public void afterDraw() {

    }

    public void onPrepare() {

    }

    /**
     * Animators and the update callback are exclusive: script onUpdate or onDrawStart is skipped
     * in every frame with an active animator. The size is read on each pass, so an animator added
     * during a step is stepped in the same pass. Removals requested during a step are only queued,
     * so the list never shrinks mid-loop.
     */
    public void updateAnimators() {
        if (!animators.isEmpty()) {
            for (int i = 0; i < animators.size(); i++) {
                animators.get(i).step();
            }
        } else if (updateCallback != null) {
            updateCallback.run();
        }
    }

    /**
     * Calls onRelease while the node still exists, then destroys and drops the node and clears the
     * update callback. Animators, listeners and the script registration are left untouched. Later
     * node-backed calls such as getPosition or draw throw NullPointerException.
     */
    public final void destroy() {
        onRelease();
        if (sceneNode != null) {
            sceneNode.destroy();
            sceneNode = null;
        }
        updateCallback = null;
    }

    /**
     * Called from destroy() before the scene node is released.
     * Subclass can override this method to release resources.
     */
    public void onRelease() {

    }

    public void removeAllAnimators() {
        clearAnimators();
    }

    /**
     * Stops and queues every active animator, then flushes at once, so the list is empty on return
     * rather than at frame end. Removals queued earlier are applied by the same flush.
     */
    public void clearAnimators() {
        if (!animators.isEmpty()) {
            for (int i = 0; i < animators.size(); i++) {
                removeAnimator(animators.get(i));
            }
        }
        flushRemovals();
    }

    /**
     * Stops the animator immediately but defers taking it out of the list to flushRemovals, which
     * keeps an in-progress stepping loop valid. Calling this twice queues the animator twice.
     */
    public void removeAnimator(Action animator) {
        animator.stop();
        removes.add(animator);
    }

    /**
     * ArrayList.remove drops only the first match. That is enough because addAnimator never adds
     * duplicates. Queued entries no longer in the active list are skipped.
     */
    public void flushRemovals() {
        if (!removes.isEmpty()) {
            for (int i = 0; i < removes.size(); i++) {
                animators.remove(removes.get(i));
            }
            removes.clear();
        }
    }

    /**
     * Casts every active animator to AnimationSet, so any other Action type in the list throws
     * ClassCastException.
     */
    public void setAnimatorsState(int state) {
        for (int i = 0; i < animators.size(); i++) {
            ((AnimationSet) animators.get(i)).setState(state);
        }
    }

    /**
     * Frame order: hooks, animator stepping or update callback, drawing, removal flush, then
     * afterDraw. Nothing runs while invisible.
     */
    public void dispatchDraw() {
        if (visible) {
            beforeDraw();

            updateAnimators();

            if(drawListener != null){
                drawListener.run();
            }else{
                draw();
            }

            // Flushing after drawing applies removals queued by animator steps or draw scripts
            // during this frame, once no loop over the list is running.
            flushRemovals();

            afterDraw();
        }
    }

    /**
     * Skips only an alpha of exactly 0.0; any positive alpha, however small, is still drawn.
     */
    public void draw() {
        if (sceneNode.alpha() == 0.0f)
            return;
        sceneNode.dispatchDraw();
    }

    public Vector3 getPosition() {
        return sceneNode.position();
    }

    public Vector3 getRotation() {
        return sceneNode.rotation();
    }

    public float getAlpha() {
        return sceneNode.alpha();
    }

    public void setAlpha(float alpha) {
        sceneNode.alpha(alpha);
    }

    public void setDoubleSided(boolean enabled) {
        sceneNode.doubleSidedEnabled(enabled);
    }

    public MeshBase getSceneNode() {
        return sceneNode;
    }

    /**
     * Builds a new CustomShader from the two source strings each call, the same way setShader
     * does.
     */
    public void setCustomShader(String vertexShader, String fragmentShader) {
        sceneNode.setCustomShader(new CustomShader(vertexShader, fragmentShader));
    }

    /**
     * Loads both shader sources from resource ids through the application context, then installs
     * them as one CustomShader.
     */
    public void setCustomShaderResources(int vertexShaderRes, int fragmentShaderRes) {
        sceneNode.setCustomShader(new CustomShader(ShaderSources.load(EngineBase.getAppContext(), vertexShaderRes),
                ShaderSources.load(EngineBase.getAppContext(), fragmentShaderRes)));
    }

    public void setShader(String vertexShader, String fragmentShader){
        sceneNode.setCustomShader(new CustomShader(vertexShader, fragmentShader));
    }

    public void setDepthTestEnabled(boolean enabled) {
        sceneNode.depthTestEnabled(enabled);
    }

    /**
     * Checks the node and its direct children only; grandchildren are not examined.
     */
    public boolean hasDepthTest() {
        if (sceneNode.depthTestEnabled())
            return true;
        if (sceneNode.numChildren() > 0) {
            for (int i = 0; i < sceneNode.numChildren(); i++) {
                if (sceneNode.getChildAt(i).depthTestEnabled())
                    return true;
            }
        }
        return false;
    }

    public void setRenderFaceType(int renderFaceType) {
        sceneNode.setRenderFaceType(renderFaceType);
    }

    /**
     * The given unit is multiplied by baseScale before reaching the node, e.g. base 2 and unit 0.5
     * give 1.0.
     */
    public void setScaleUnit(float _scaleUnit) {
        scaledUnit = baseScale * _scaleUnit;
        sceneNode.setScaleUnit(scaledUnit);
    }

    public Vector3 getScale() {
        return sceneNode.scale();
    }

    public int getAnimatorCount() {
        return animators.size();
    }

    /**
     * Returns the live list itself, so changes made by the caller alter what is stepped each
     * frame.
     */
    public ArrayList<Action> getAnimators() {
        return animators;
    }

    public TouchListener getTouchListener() {
        return touchListener;
    }

    public SceneObject getParent() {
        return parent;
    }

    public String getObjectName() {
        return objectName;
    }

    /**
     * Returns this object if it has a touch listener and the point hits its scene node.
     */
    public SceneObject getHitTarget(float x, float y) {
        if (getTouchListener() != null) {
            if (sceneNode.getHittingObjectTarget(x, y, false) != null) {
                return this;
            }

        }
        return null;
    }

    public void updateBounds() {
        sceneNode.calAABB();
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Stores the new base, then recomputes scaledUnit. setBaseScale(2, 1.5) sends 3 to the node.
     */
    public void setBaseScale(float baseUnit, float _scaleUnit) {
        this.baseScale = baseUnit;
        setScaleUnit(_scaleUnit);
    }

    /**
     * Sets base to the value and unit to 1, dropping any earlier unit. setScaleUnit(0.5) followed
     * by setScale(2) yields 2, not 1.
     */
    public void setScale(float scale) {
        setBaseScale(scale, 1.0f);
    }

    /**
     * A listener here takes the place of draw() in dispatchDraw. The one set from script onDraw
     * must call draw through invoke to render the node.
     */
    public abstract static class DrawListener {
        public abstract void run();
    }

    /**
     * Runs only in frames with no active animators; destroy clears it.
     */
    public abstract static class UpdateCallback {
        public abstract void run();
    }
}
