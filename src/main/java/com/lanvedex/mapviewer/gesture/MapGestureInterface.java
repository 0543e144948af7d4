/*
 * Translates gesture callbacks into calls on the shared GTMapViewer engine for the 2D map. Every
 * screen coordinate is scaled by the frame's getResizeFator before it is passed on, and most
 * changes request a redraw. Moves are relative: each delta is negated and scaled, and no position
 * is kept between calls.
 */
package com.lanvedex.mapviewer.gesture;

import android.util.Log;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.view.MapFrameBase;

public class MapGestureInterface implements MapGestureDetector.GestureHandlerInterface {

    private MapFrameBase.MapFrameInterface mMapFrameInterface;
    private GTMapViewer mEngine;

    public MapGestureInterface(MapFrameBase.MapFrameInterface mapInterface) {
        mMapFrameInterface = mapInterface;
        mEngine = GTMapViewer.getInstance();
    }

    public void move(int x1, int y1, int dx, int dy) {
        Log.d("MAP_GESTURE", String.format("Move: x: %d , y: %d", dx, dy));
        // Dragging 10 px right with a resize factor of 2 sends -20 for x, the opposite sign of the
        // finger delta.
        mEngine.move((int) (-dx * mMapFrameInterface.getResizeFator()), (int) (-dy * mMapFrameInterface.getResizeFator()));
        mMapFrameInterface.drawFrame();
    }

    public void rotate(double angle, int x, int y) {
        Log.d("MAP_GESTURE", String.format("rotate: angle: %f , x: %d , y: %d", angle, x, y));
        mEngine.rotateMap(angle, (int) (x * mMapFrameInterface.getResizeFator()), (int) (y * mMapFrameInterface.getResizeFator()));
        mEngine.rotateFinish();
        mMapFrameInterface.drawFrame();
    }

    public boolean zoom(float factor, int x, int y) {
        Log.d("MAP_GESTURE", String.format("zoom: factor: %f , x: %d , y: %d", factor, x, y));
        // The engine receives the reciprocal, so a factor of 2 becomes 0.5; success here is a
        // return of 0.
        int ret = mEngine.zoomToPosition(1 / factor, (int) (x * mMapFrameInterface.getResizeFator()), (int) (y * mMapFrameInterface.getResizeFator()));
        mMapFrameInterface.drawFrame();
        return ret == 0;
    }

    public double getZoomLevel() {
        return mEngine.getZoomLevel();
    }

    public void setZoomLevel(double level, int x, int y) {
        mEngine.setZoomLevelAbovePos(level, (int) (x * mMapFrameInterface.getResizeFator()), (int) (y * mMapFrameInterface.getResizeFator()));
        mMapFrameInterface.drawFrame();
    }

    /**
     * Only ends the rotation; unlike the other calls, no redraw is requested.
     */
    public void cancelTransition() {
        mEngine.rotateFinish();
    }

    public float getPitch() {
        // Pitch is not supported
        return 1;
    }

    public void pitch(float pitch) {
        //Do nothing
    }
}
