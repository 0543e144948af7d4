/*
 * Translates gesture callbacks into calls on the shared GTMapViewer engine for the 3D map, and
 * asks the map frame to redraw after each change. Moves are sent as an accumulated screen position
 * held in mMoveScreenPos rather than as deltas, so successive move calls in a drag depend on that
 * field. cancelTransition zeroes the field so the next drag starts afresh. Rotate, zoom,
 * zoom-level and pitch calls pass their screen position through unscaled.
 */
package com.lanvedex.mapviewer.gesture;

import android.graphics.Point;
import android.util.Log;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.view.MapFrameBase;

public class Map3DGestureInterface implements MapGestureDetector.GestureHandlerInterface {

    private Point mMoveScreenPos = new Point();

    private MapFrameBase.MapFrameInterface mMapFrameInterface;

    private GTMapViewer mEngine;

    public Map3DGestureInterface(MapFrameBase.MapFrameInterface mapInterface) {
        mMapFrameInterface = mapInterface;
        mEngine = GTMapViewer.getInstance();
    }

    public void move(int x1, int y1, int dx, int dy) {

        // Because && binds tighter than ||, a stored (0,0) or an incoming (0,0) reseeds the
        // position from x1,y1; otherwise the deltas add up, e.g. stored (100,200) with dx 5 and dy
        // -3 gives (105,197).
        if (mMoveScreenPos.x == 0 && mMoveScreenPos.y == 0 || x1 == 0 && y1 == 0) {
            mMoveScreenPos.x = x1;
            mMoveScreenPos.y = y1;
        } else {
            mMoveScreenPos.x += dx;
            mMoveScreenPos.y += dy;
        }

        Log.d("3D_MAP_GESTURE", String.format("Move: x: %d , y: %d", mMoveScreenPos.x, mMoveScreenPos.y));

        mEngine.move(mMoveScreenPos.x, mMoveScreenPos.y);
        mMapFrameInterface.drawFrame();
    }

    public void rotate(double angle, int x, int y) {
        Log.d("3D_MAP_GESTURE", String.format("rotate: %f", angle));
        mEngine.rotateMap(angle, x, y);
        mEngine.rotateFinish();

        mMapFrameInterface.drawFrame();
    }

    public boolean zoom(float factor, int x, int y) {
        Log.d("3D_MAP_GESTURE", String.format("zoom: %f", factor));
        // The engine takes the change rather than the factor: 1.2 becomes 0.2, and 1.0 becomes 0;
        // success here is a return of 1.
        int result  = mEngine.zoomToPosition(factor - 1.0, (int) x, (int) y);
        mMapFrameInterface.drawFrame();
        return result == 1;
    }

    public double getZoomLevel() {
        return mEngine.getZoomLevel();
    }

    public void setZoomLevel(double level, int x, int y) {
        mEngine.setZoomLevelAbovePos(level, x, y);
        mMapFrameInterface.drawFrame();
    }

    public void pitch(float pitch) {
        Log.d("3D_MAP_GESTURE", String.format("pitch: %f", pitch));
        mEngine.pitchMap(pitch);
        mMapFrameInterface.drawFrame();
    }

    public void cancelTransition() {
        mMoveScreenPos.x = 0;
        mMoveScreenPos.y = 0;
        mEngine.move(0, 0);
        mEngine.rotateFinish();
        mMapFrameInterface.drawFrame();
    }

    public float getPitch() {
        return 0;
    }
}
