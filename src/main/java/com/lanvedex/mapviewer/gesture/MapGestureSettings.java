/*
 * Holds the gesture configuration for one map view: on/off flags for zoom, rotate, tilt and move
 * gestures, the view size, and the device pixel ratio. The pixel ratio and the tilt default are
 * read once when the object is built, so later changes in GTUtils or in engine 3D support are not
 * seen. Six of the queries return fixed values and have no setter.
 */
package com.lanvedex.mapviewer.gesture;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;

public class MapGestureSettings {

    private int mMapViewWidth;
    private int mMapViewHeight;
    private float mPixelRatio = GTUtils.getPixelRatio();
    private boolean mZoomGesturesEnabled = true;
    private boolean mRotateGesturesEnabled = true;
    /**
     * Tilt starts enabled only when the engine reports 3D map support; the setter can override
     * this either way.
     */
    private boolean mTiltGesturesEnabled = GTMapViewer.getInstance().has3DMapSupport();
    private boolean mMoveGestureEnabled = true;

    public boolean isZoomGesturesEnabled() {
        return mZoomGesturesEnabled;
    }

    public boolean isMoveGesturesEnabled() {
        return mMoveGestureEnabled;
    }

    public void setMoveGesturesEnabled(boolean moveGestureEnabled) {
        this.mMoveGestureEnabled = moveGestureEnabled;
    }

    /**
     * This and the next five queries are constants with no backing field, so they cannot be
     * changed at runtime.
     */
    public boolean isDisableRotateWhenScaling() {
        return false;
    }

    public boolean isDoubleTapGesturesEnabled() {
        return true;
    }

    public boolean isIncreaseScaleThresholdWhenRotating() {
        return true;
    }

    public boolean isQuickZoomGesturesEnabled() {
        return true;
    }

    public boolean isRotateVelocityAnimationEnabled() {
        return true;
    }

    public boolean isScaleVelocityAnimationEnabled() {
        return true;
    }

    public float getPixelRatio() {
        return mPixelRatio;
    }

    /**
     * Width and height stay 0 until they are set, and nothing here keeps them in step with the
     * actual view.
     */
    public void setMapViewWidth(int width) {
        mMapViewWidth = width;
    }

    public void setMapViewHeight(int height) {
        mMapViewHeight = height;
    }

    public int getMapViewWidth() {
        return mMapViewWidth;
    }

    public int getMapViewHeight() {
        return  mMapViewHeight;
    }

    public boolean isRotateGesturesEnabled() {
        return mRotateGesturesEnabled;
    }

    public boolean isTiltGesturesEnabled() {
        return mTiltGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
        this.mZoomGesturesEnabled = zoomGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        this.mRotateGesturesEnabled = rotateGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean tiltGesturesEnabled) {
        this.mTiltGesturesEnabled = tiltGesturesEnabled;
    }
}
