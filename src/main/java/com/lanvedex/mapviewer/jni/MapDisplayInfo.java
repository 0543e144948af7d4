/*
 * Bundles a radius, map centre point, grayscale and popup flags and screen rotation. use pushes
 * all six values to the GTMapViewer singleton in a single setMapDisplayInfo call.
 */
package com.lanvedex.mapviewer.jni;

import android.graphics.Point;

import com.lanvedex.mapviewer.GTMapViewer;

public class MapDisplayInfo {
    int mRadius;
    boolean mGrayscale;
    Point mMapCenter;
    boolean mPopupMode;
    float mScreenRotation;

    MapDisplayInfo(int radius, int x, int y, boolean grayscale, boolean popup, float screenRotation) {
        mRadius = radius;
        mMapCenter = new Point(x,y);
        mGrayscale = grayscale;
        mPopupMode=  popup;
        mScreenRotation=screenRotation;
    }

    public void use() {
        GTMapViewer.getInstance().setMapDisplayInfo(mRadius, mMapCenter.x, mMapCenter.y, mGrayscale, mPopupMode, mScreenRotation);
    }
}
