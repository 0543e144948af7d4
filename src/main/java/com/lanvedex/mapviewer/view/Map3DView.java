/*
 * Hosts the OpenGL ES 2 surface for the 3D map and renders through the GTMapViewer instance only
 * when a frame is requested. Touches go to a map gesture detector whose settings track the view
 * size. Each drawn frame asks the engine whether more rendering is needed and, if so, requests
 * another, with a sleep that caps the frame rate. The first time rendering goes idle while the
 * window has focus, it reports onDrawFinished once. drawFrame also notifies the update listener,
 * so listeners such as anchored views follow the map.
 */
package com.lanvedex.mapviewer.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.opengles.GTEGLConfigChooser;
import com.lanvedex.mapviewer.gesture.Map3DGestureInterface;
import com.lanvedex.mapviewer.gesture.MapGestureDetector;
import com.lanvedex.mapviewer.gesture.MapGestureSettings;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Map3DView extends GLSurfaceView implements GLSurfaceView.Renderer, MapFrameBase.MapFrameInterface {

    private MapGestureDetector mMapGestureDetector;
    private MapGestureSettings mMapGestureSettings;
    private GTMapViewer mEngine;

    private MapFrameBase.MapLifecycleInterface mMapLifecycleInterface = null;
    private MapFrameBase.MapViewUpdateListener mMapViewUpdateListener = null;

    private boolean mFirstStart = true;

    private double mExpectedRenderTime = 0;
    private boolean mViewInForeGround = false;

    public Map3DView(Context context) {
        super(context);
        init();
    }

    public Map3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mEngine = GTMapViewer.getInstance();

        mMapGestureSettings = new MapGestureSettings();
        mMapGestureDetector = new MapGestureDetector(getContext(),
                mMapGestureSettings, new Map3DGestureInterface(this));

        setMaximumFps(60);

        setEGLContextClientVersion(2);
        setEGLConfigChooser(new GTEGLConfigChooser());

        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // The EGL context is dropped on pause, so onSurfaceCreated runs again after resume and
        // rebuilds the renderer.
        setPreserveEGLContextOnPause(false);
    }

    public void setMaximumFps(int maximumFps) {
        if (maximumFps <= 0) {
            return;
        }
        // Stored as nanoseconds per frame; 60 gives 1e9/60, about 16,666,667 ns. Zero or negative
        // values keep the previous cap.
        mExpectedRenderTime = 1e9 / (double) maximumFps;
    }

    @Override
    public void drawFrame() {
        requestRender();
        if (mMapViewUpdateListener != null) {
            // The parent must be a MapFrameBase, or this cast fails.
            mMapViewUpdateListener.onMapViewUpdated((MapFrameBase) getParent());
        }
    }

    @Override
    public void requestRender() {
        super.requestRender();
    }

    @Override
    public void setMapLifeCycleInterface(MapFrameBase.MapLifecycleInterface mapLifecycleInterface) {
        mMapLifecycleInterface = mapLifecycleInterface;
    }

    @Override
    public void setMapUpdateInterface(MapFrameBase.MapViewUpdateListener mMapViewUpdateListener) {
        this.mMapViewUpdateListener = mMapViewUpdateListener;
    }

    @Override
    public MapGestureDetector getMapGestureDetector() {
        return mMapGestureDetector;
    }

    @Override
    public void onResumeCalled() {
        onResume();
        Log.d("3D_MAP_RENDERER", String.format("onResumeCalled %s", getContext().getClass().getName()));
        mViewInForeGround = true;
    }

    @Override
    public void onPauseCalled() {
        onPause();
        Log.d("3D_MAP_RENDERER", String.format("onPauseCalled %s", getContext().getClass().getName()));
        mViewInForeGround = false;
    }

    @Override
    public void setUpdateEnable(boolean enableUpdates) {
        // Only controls whether nativeRender draws; re-enabling requests a frame so the map
        // catches up.
        mViewInForeGround = enableUpdates;
        if (enableUpdates) {
            requestRender();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return mMapGestureDetector.onTouchEvent(e);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMapGestureSettings.setMapViewWidth(w);
        mMapGestureSettings.setMapViewHeight(h);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Releases the engine's previous 3D renderer before setting one up for this new context,
        // then applies the scale factor, which here is always 1.
        mEngine.release3DMapRenderer();
        mEngine.init3DMapRenderer();
        mEngine.set3DMapScaleFactor(getResizeFator());
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        final long startRenderTime = System.nanoTime();

        try {
            nativeRender();
        } catch (Error error) {
        }

        // Sleep if time left.
        final double currentRenderTime = System.nanoTime() - startRenderTime;
        // Example at 60 fps: a 5 ms render leaves about 11.67 ms, and the sleep lasts 11 ms after
        // truncation; a render slower than the budget skips the sleep.
        final double time = mExpectedRenderTime - currentRenderTime;
        if (time > 0) {
            try {
                Thread.sleep((long) (time / 1e6));
            } catch (InterruptedException e) {
            }
        }
    }

    private void nativeRender() {
        Log.d("3D_MAPRENDERING",
                String.format("RenderCalled %s foreground: %s", getContext().getClass().getName(), mViewInForeGround ? "true" : "false"));
        // Runs on the render thread; while updates are disabled the frame is not drawn, but the
        // engine is still asked whether a render is pending.
        if (mViewInForeGround) {
            mEngine.drawFrame3DMap(getWidth(), getHeight());
        }

        // In when-dirty mode this request is what chains frames during animation. The first-draw
        // callback waits until no further render is needed, a lifecycle interface is set and the
        // window has focus, and then fires only once.
        if (mEngine.renderNeeded3DMap()) {
            requestRender();
        } else if (mFirstStart && mMapLifecycleInterface != null && hasWindowFocus()) {
            mFirstStart = false;
            mMapLifecycleInterface.onDrawFinished();
        }
    }

    @Override
    public float getResizeFator() {
        return 1;
    }

}
