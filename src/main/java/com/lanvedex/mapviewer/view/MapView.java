/*
 * Shows frames rendered by the shared GTMapViewer engine inside an image view. When the view gets
 * a new non-zero size, the engine is initialised at the view size scaled by mResizeFactor, and an
 * RGB_565 bitmap plus a direct buffer of the same byte count are created; until then onDraw does
 * nothing because mBuffer is null. Each onDraw lets the engine render into the buffer, copies the
 * result into the bitmap and posts further redraws while the engine or route planning asks for
 * them. Touches go to the gesture detector, window focus switches rendering on and off, and the
 * fade listener animates the view's alpha.
 */
package com.lanvedex.mapviewer.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.helper.MapViewHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.MapViewAnimatedFadeListener;
import com.lanvedex.mapviewer.gesture.MapGestureDetector;
import com.lanvedex.mapviewer.gesture.MapGestureInterface;
import com.lanvedex.mapviewer.gesture.MapGestureSettings;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * GTMap aktuelle Ansicht in UI Element
 */
@SuppressLint("ViewConstructor")
public class MapView extends androidx.appcompat.widget.AppCompatImageView implements MapFrameBase.MapFrameInterface, MapViewAnimatedFadeListener {
    public static final float ZOOM_OUT_FACTOR_BUTTON = 2.0f;
    public static final float ZOOM_IN_FACTOR_BUTTON = 0.5f;
    private MapFrameBase.MapViewUpdateListener mMapViewUpdateListener;
    private GTMapViewer mEngine;
    private Buffer mBuffer;
    private int mEngineMapWidth;
    private int mEngineMapHeight;
    /**
     * Ratio of engine pixels to view pixels; engine sizes are the view sizes times this factor,
     * truncated to int.
     */
    private float mResizeFactor = 1.0f;
    private long mFrameCount = 0;
    /**
     * True until onDrawFinished has been delivered once.
     */
    private boolean mFirstStart = true;
    private MapFrameBase.MapLifecycleInterface mMapLifecycleInterface = null;
    private MapGestureDetector mMapGestureDetector;
    private boolean mUpdateEnable = true;

    public MapView(Context context) {
        super(context);
        initView(context);
        // Undone in onDetachedFromWindow.
        MapViewHelper.getInstance().addMapViewAnimatedFadeListener(this);
    }

    @Override
    public void onPauseCalled() {
    }

    @Override
    public void onResumeCalled() {
    }

    @Override
    public void drawFrame() {
        invalidate();
    }

    @Override
    public void setMapLifeCycleInterface(MapFrameBase.MapLifecycleInterface listener) {
        mMapLifecycleInterface = listener;
        // A listener set after the first finished frame is told at once, because onDraw reports
        // that frame only one time.
        if (!mFirstStart) {
            mMapLifecycleInterface.onDrawFinished();
        }
    }

    @Override
    public void setMapUpdateInterface(MapFrameBase.MapViewUpdateListener inf) {
        mMapViewUpdateListener = inf;
    }

    @Override
    public MapGestureDetector getMapGestureDetector() {
        return mMapGestureDetector;
    }

    @Override
    public float getResizeFator() {
        return mResizeFactor;
    }

    private void initView(Context context) {
        // In the layout editor no engine or gesture detector is created.
        if (!isInEditMode()) {
            mEngine = GTMapViewer.getInstance();
            if (allowDownScale()) {
                mResizeFactor = GTUtils.calculateMapDensity(ApplicationBase.getAppInstance().getResources());
            }
            mMapGestureDetector = new MapGestureDetector(getContext(), new MapGestureSettings(), new MapGestureInterface(this));
        }
    }

    public int getEngineMapMapWidth() {
        return mEngineMapWidth;
    }

    public int getEngineMapHeight() {
        return mEngineMapHeight;
    }

    private int getEngineCanvasWidth() {
        return (int) (getWidth() * mResizeFactor);
    }

    private int getEngineCanvasHeight() {
        return (int) (getHeight() * mResizeFactor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero and unchanged sizes are skipped; e.g. a factor of 0.5 turns a 1080x1920 view into a
        // 540x960 engine map.
        if (w > 0
                && h > 0
                && (w != oldw || h != oldh)) {
            mEngineMapWidth = (int) (w * mResizeFactor);
            mEngineMapHeight = (int) (h * mResizeFactor);
            sizeChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Needs the buffer made in sizeChanged. The returned state is tested by bit value, e.g. 3
        // both requests a redraw and reports a resize. The buffer is rewound before copying
        // because copyPixelsFromBuffer reads from its current position.
        if (mEngine != null &&
                mBuffer != null &&
                mUpdateEnable) {
            // update map content
            int updateState = mEngine.updateMapViewer(mBuffer, getEngineMapMapWidth(), getEngineMapHeight());
            mFrameCount++;
            // bit 1 of the engine state requests another frame
            int redrawRequested = updateState & 1;
            // Another frame is posted while the engine asks for one or route planning returns a
            // positive value, so both keep drawing without new input.
            if (redrawRequested > 0 || mEngine.solveRoutePlanning() > 0) {
                postInvalidate();
            }

            // draw the map
            mBuffer.position(0);
            ((BitmapDrawable) getDrawable()).getBitmap().copyPixelsFromBuffer(mBuffer);

            // bit 2 of the engine state signals a resized map
            if ((updateState & 2) > 0) {
                if (mMapLifecycleInterface != null) {
                    mMapLifecycleInterface.mapResized();
                }
                postInvalidate();
            }

            //TODO check if mFrameCount is necessary
            if ((redrawRequested == 0 || (mFrameCount > 6)) &&
                    mFirstStart &&
                    (mMapLifecycleInterface != null) &&
                    hasWindowFocus()) {
                // Reported once the engine stops asking for redraws or after more than six frames,
                // provided a listener exists and the window has focus; an engine that keeps
                // animating still triggers it on the seventh frame.
                mFirstStart = false;
                mMapLifecycleInterface.onDrawFinished();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus stops engine rendering in onDraw; regaining it posts a new frame.
        if (hasFocus) {
            setUpdateEnable(true);
        } else {
            setUpdateEnable(false);
        }
    }

    @Override
    public void setUpdateEnable(boolean update) {
        // Only a real change acts, so repeated calls post no extra redraw.
        if (mUpdateEnable != update) {
            mUpdateEnable = update;
            if (update) {
                postInvalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = mMapGestureDetector.onTouchEvent(event);
        // Every touch event is followed by a redraw so the engine renders the gesture's effect.
        invalidate();
        return result;
    }

    /**
     * Whether the map may be rendered at a reduced resolution based on the map density.
     *
     * @return true to apply the density based resize factor
     */
    protected boolean allowDownScale() {
        return true;
    }

    private void sizeChanged() {
        if (!this.isInEditMode()) {
            // The engine is initialised even if a truncated size is zero, but the bitmap and
            // buffer need positive sizes; RGB_565 takes two bytes per pixel, so 540x960 needs
            // 1,036,800 bytes.
            mEngine.init(mEngineMapWidth, mEngineMapHeight);

            if (mEngineMapWidth > 0
                    && mEngineMapHeight > 0) {
                Bitmap bitmap = Bitmap.createBitmap(mEngineMapWidth, mEngineMapHeight, Bitmap.Config.RGB_565);
                setBuffer(ByteBuffer.allocateDirect(bitmap.getByteCount()));
                setImageBitmap(bitmap);
            }

            if (mMapLifecycleInterface != null) {
                mMapLifecycleInterface.mapResized();
            }
        }
    }

    public void setBuffer(ByteBuffer buffer) {
        mBuffer = buffer;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (mMapViewUpdateListener != null) {
            // The parent must be a MapFrameBase for this cast; each invalidate, including those
            // from drawFrame and touches, notifies the update listener.
            mMapViewUpdateListener.onMapViewUpdated((MapFrameBase) getParent());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MapViewHelper.getInstance().removeMapViewAnimatedFadeListener(this);
    }

    private void startValueAnimator(float start, float end, int duration) {
        ValueAnimator va = ValueAnimator.ofFloat(start, end);
        va.setDuration(duration);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(animation -> setAlpha((float) animation.getAnimatedValue()));
        va.start();
    }

    @Override
    public void startAnimatedFadeOnMapView(boolean fadeOut) {
        if (fadeOut) {
            // Fading out dims the map to half opacity over 300 ms on a decelerating curve; fading
            // in restores full opacity.
            startValueAnimator(1.0f, 0.5f, 300);
        } else {
            startValueAnimator(0.5f, 1.0f, 300);
        }
    }
}
