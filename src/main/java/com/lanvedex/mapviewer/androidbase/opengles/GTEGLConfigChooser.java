/*
 * Used by a GLSurfaceView to pick its EGL config. It asks eglChooseConfig for a single match,
 * first with colour, alpha, depth and ES 2 requirements, then with only the ES 2 renderable bit.
 * If neither request finds a config it throws instead of returning null.
 */
package com.lanvedex.mapviewer.androidbase.opengles;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an OpenGL ES 2 configuration for the map: 8-bit RGBA with a 16-bit depth buffer, else the
 * first ES 2 configuration the display offers.
 */
public class GTEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {

    /**
     * EGL10 declares no constant for this renderable-type bit, so it is defined here.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // Under EGL matching rules these sizes are minimums, so a config with larger buffers may
        // be returned.
        EGLConfig config = chooseConfig(egl, display, new int[]{EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE});
        if (config == null)
            config = chooseConfig(egl, display, new int[]{EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE});
        if (config == null)
            throw new IllegalArgumentException("No OpenGL ES 2 configuration");
        return config;
    }

    private EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, int[] attributes) {
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // eglChooseConfig can succeed with zero matches, so count is checked as well; only the
        // first match is requested.
        if (egl.eglChooseConfig(display, attributes, configs, 1, count) && count[0] > 0)
            return configs[0];
        return null;
    }
}
