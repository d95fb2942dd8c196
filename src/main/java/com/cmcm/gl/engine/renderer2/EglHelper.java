/*
 * Creates a one-shot offscreen OpenGL ES context. start2 spawns a thread that initializes the
 * default EGL display and picks a config through the chooser. It then creates a context and a
 * pbuffer surface of the constructor's size, makes them current, runs the renderer's created,
 * changed and draw callbacks once, and releases everything. The client version and chooser must be
 * set before start2; the constructor sets version 2 and an RGBA 8/8/8/8 chooser with 16-bit depth
 * and 8-bit stencil. The started flag lets start2 begin the thread only once per instance.
 */
package com.cmcm.gl.engine.renderer2;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class EglHelper {
    EGL10 egl;
    EGLDisplay eglDisplay;
    EGLConfig eglConfig;
    EGLContext eglContext;
    EGLSurface eglSurface;

    GLSurfaceView.Renderer renderer;
    GL10 gl;
    EglConfigChooser configChooser;
    /**
     * Name of the thread that owns the context, recorded in start2 after the context is made
     * current on it.
     */
    String threadName;

    private interface EglConfigChooser {
        EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
    }

    /**
     * Read when a chooser is built, to filter its spec, and again when the context is created. A
     * change made after setComponentSizeChooser reaches the context but not the chooser's
     * already-filtered spec.
     */
    int clientVersion = 2;

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setComponentSizeChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        setConfigChooser(new ComponentSizeChooser(
                red, green, blue, alpha, depth, stencil));
    }


    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    public void setConfigChooser(EglConfigChooser configChooser) {
        this.configChooser = configChooser;
    }

    /**
     * True until start2 runs, so isStarted reports whether this helper is still unused; start2
     * clears it before spawning the thread.
     */
    boolean started = true;
    int width, height;

    public EglHelper(int width, int height) {
        super();
        this.width = width;
        this.height = height;
        // The version is set before the chooser is built because the chooser's constructor reads
        // it to add the renderable-type attribute.
        this.setClientVersion(2);
        setComponentSizeChooser(8, 8, 8, 8, 16, 8);
    }

    public boolean isStarted() {
        return started;
    }

    // Runs once: creates an offscreen pbuffer context on a new thread, draws one frame, then tears it down.
    public void start2() {
        if (started) {
            started = false;
            new Thread() {
                @Override
                public void run() {
                    // Receives the major and minor EGL version from eglInitialize.
                    int[] version = new int[2];

                    // Pbuffer size comes from the constructor; GLTaskRunner asks for 2x2.
                    int[] attribList = new int[]{
                            EGL10.EGL_WIDTH, width,
                            EGL10.EGL_HEIGHT, height,
                            EGL10.EGL_NONE
                    };

                    egl = (EGL10) EGLContext.getEGL();
                    EglHelper.this.eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                    egl.eglInitialize(EglHelper.this.eglDisplay, version);

                    // The display must be initialized first, because the chooser queries configs
                    // on it.
                    EglHelper.this.eglConfig = configChooser.chooseConfig(egl, EglHelper.this.eglDisplay);

                    int[] contextAttribs = new int[]{
                            EGL14.EGL_CONTEXT_CLIENT_VERSION, EglHelper.this.clientVersion,
                            EGL14.EGL_NONE};

                    EglHelper.this.eglContext = egl.eglCreateContext(EglHelper.this.eglDisplay, EglHelper.this.eglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
                    EglHelper.this.eglSurface = egl.eglCreatePbufferSurface(EglHelper.this.eglDisplay, EglHelper.this.eglConfig, attribList);

                    // Binding the context to this thread lets the renderer callbacks below and
                    // destroy() act on it, and all of them run on this same thread.
                    egl.eglMakeCurrent(EglHelper.this.eglDisplay, EglHelper.this.eglSurface, EglHelper.this.eglSurface, EglHelper.this.eglContext);

                    EglHelper.this.gl = (GL10) EglHelper.this.eglContext.getGL();
                    EglHelper.this.threadName = Thread.currentThread().getName();

                    EglHelper.this.renderer.onSurfaceCreated(EglHelper.this.gl, EglHelper.this.eglConfig);
                    EglHelper.this.renderer.onSurfaceChanged(EglHelper.this.gl, width, height);

                    // One frame is drawn, and destroy then releases the surface, context and
                    // display, so this helper cannot render again.
                    EglHelper.this.drawFrame();
                    EglHelper.this.destroy();
                }
            }.start();
        }
    }


    private void destroy() {
        // The context is unbound before the surface is destroyed, so no current binding still
        // refers to the surface.
        if (this.eglSurface != null && this.eglSurface != EGL10.EGL_NO_SURFACE) {
            egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(this.eglDisplay, this.eglSurface);
            this.eglSurface = null;
        }

        if (!egl.eglDestroyContext(this.eglDisplay, this.eglContext)) {
            throwEglException("eglDestroyContex", egl.eglGetError());
            this.eglContext = null;
        }

        if (this.eglDisplay != null) {
            egl.eglTerminate(this.eglDisplay);
            this.eglDisplay = null;
        }
        Log.e("PixelBuffer", "surface destroy");
    }

    /**
     * Logs the failure with the calling thread id, then throws a RuntimeException whose message is
     * the function name, "failed: " and the decimal error code.
     */
    private static void throwEglException(String function, int error) {
        String message = formatEglError(function, error);
        Log.e("EglHelper", "throwEglException tid=" + Thread.currentThread().getId() + " " + message);
        throw new RuntimeException(message);
    }

    private static String formatEglError(String function, int error) {
        return function + " failed: " + error;
    }

    private void drawFrame() {
        this.renderer.onDrawFrame(this.gl);
    }


    /**
     * Turns a caller-supplied attribute list into the EGL spec and runs the two-step
     * eglChooseConfig query; subclasses pick one config from the matches.
     */
    private abstract class BaseConfigChooser implements EglConfigChooser {
        protected int[] configSpec;

        public BaseConfigChooser(int[] configSpec) {
            this.configSpec = filterConfigSpec(configSpec);
        }

        /**
         * Appends the renderable-type pair for versions 2 and 3 only. Example: the component
         * chooser passes 13 ints (six pairs plus EGL_NONE), so len is 13. The first 12 ints are
         * copied, dropping EGL_NONE; index 12 gets EGL_RENDERABLE_TYPE, 13 the ES2 or ES3 bit, and
         * 14 a new EGL_NONE.
         */
        private int[] filterConfigSpec(int[] configSpec) {
            if (EglHelper.this.clientVersion != 2 && EglHelper.this.clientVersion != 3) {
                return configSpec;
            }
            int len = configSpec.length;
            int[] newConfigSpec = new int[len + 2];
            System.arraycopy(configSpec, 0, newConfigSpec, 0, len - 1);
            newConfigSpec[len - 1] = EGL10.EGL_RENDERABLE_TYPE;
            if (EglHelper.this.clientVersion == 2) {
                newConfigSpec[len] = EGL14.EGL_OPENGL_ES2_BIT;
            } else {
                newConfigSpec[len] = EGLExt.EGL_OPENGL_ES3_BIT_KHR;
            }
            newConfigSpec[len + 1] = EGL10.EGL_NONE;
            return newConfigSpec;
        }

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] numConfig = new int[1];
            // The first call passes a null array only to learn how many configs match, so the
            // array below can be sized exactly.
            if (!egl.eglChooseConfig(display, this.configSpec, null, 0, numConfig)) {
                throw new IllegalArgumentException("eglChooseConfig failed");
            }
            int numConfigs = numConfig[0];
            if (numConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            if (!egl.eglChooseConfig(display, this.configSpec, configs, numConfigs, numConfig)) {
                throw new IllegalArgumentException("eglChooseConfig#2 failed");
            }
            // A null from the subclass means no candidate passed its test, which is turned into an
            // exception rather than returned.
            EGLConfig config = chooseMatchingConfig(egl, display, configs);
            if (config == null) {
                throw new IllegalArgumentException("No config chosen");
            }
            return config;
        }

        abstract EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
    }

    /**
     * Requires depth and stencil of at least the requested sizes but exact red, green, blue and
     * alpha sizes, and returns the first passing config in the order EGL listed them.
     */
    private class ComponentSizeChooser extends BaseConfigChooser {
        protected int redSize;
        protected int greenSize;
        protected int blueSize;
        protected int alphaSize;
        protected int depthSize;
        protected int stencilSize;

        /**
         * One-element out-parameter shared by every attribute read, so reads on one chooser must
         * not run concurrently.
         */
        private int[] tempValue = new int[1];

        public ComponentSizeChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
            super(new int[]{
                    EGL10.EGL_RED_SIZE, redSize,
                    EGL10.EGL_GREEN_SIZE, greenSize,
                    EGL10.EGL_BLUE_SIZE, blueSize,
                    EGL10.EGL_ALPHA_SIZE, alphaSize,
                    EGL10.EGL_DEPTH_SIZE, depthSize,
                    EGL10.EGL_STENCIL_SIZE, stencilSize,
                    EGL10.EGL_NONE});
            this.redSize = redSize;
            this.greenSize = greenSize;
            this.blueSize = blueSize;
            this.alphaSize = alphaSize;
            this.depthSize = depthSize;
            this.stencilSize = stencilSize;
        }

        /**
         * Returns defaultValue when the query fails; with the default of 0, a failed depth or
         * stencil read still passes when the requested size is 0.
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attr, int defaultValue) {
            if (egl.eglGetConfigAttrib(display, config, attr, tempValue)) {
                return tempValue[0];
            }
            return defaultValue;
        }

        @Override
        public EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            // With the defaults 8,8,8,8,16,8, a config with 24-bit depth, 8-bit stencil and RGBA
            // 8/8/8/8 is accepted, while one with RGB 5/6/5 or alpha 0 is skipped.
            for (EGLConfig config : configs) {
                int depth = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int stencil = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if ((depth >= this.depthSize) && (stencil >= this.stencilSize)) {
                    int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    if ((r == this.redSize) && (g == this.greenSize) && (b == this.blueSize) && (a == this.alphaSize)) {
                        return config;
                    }
                }
            }
            // Reached when no candidate passes, making chooseConfig throw.
            return null;
        }
    }
}
