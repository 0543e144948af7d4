/*
 * Feeds synthetic MotionEvents straight into a MapView's onTouchEvent and reads the effect back
 * from the GTMapViewer singleton. A horizontal drag must pan the map without changing latitude,
 * and a double tap must raise the zoom level by exactly one.
 */
package com.lanvedex.mapviewer.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.view.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapGestureDetectorTest {

    /**
     * Builds a single-pointer event with no meta state; callers pass the gesture's down time along
     * with each event's own time.
     */
    private static void touch(MapView view, long downTime, long time, int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    @Test
    public void dragMovesTheMapAndDoubleTapZoomsIn() {
        MapView view = new MapView(RuntimeEnvironment.getApplication());
        GTMapViewer engine = GTMapViewer.getInstance();
        LatLon before = engine.getEarthPos(0, 0);
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, t, t + 50, MotionEvent.ACTION_MOVE, 150, 100);
        // The finger moves 100 px right in two 50 ms steps with no vertical motion, which is why
        // the latitude check below is exact.
        touch(view, t, t + 100, MotionEvent.ACTION_MOVE, 200, 100);
        touch(view, t, t + 150, MotionEvent.ACTION_UP, 200, 100);
        // Dragging right brings the map's western part into view.
        assertTrue(engine.getEarthPos(0, 0).getLon() < before.getLon());
        assertEquals(before.getLat(), engine.getEarthPos(0, 0).getLat(), 1e-9);

        double level = engine.getZoomLevel();
        // Starts the taps two seconds after the drag ended; the second tap goes down 150 ms after
        // the first.
        t += 2000;
        touch(view, t, t, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, t, t + 50, MotionEvent.ACTION_UP, 50, 50);
        touch(view, t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, t + 150, t + 200, MotionEvent.ACTION_UP, 50, 50);
        // Runs a second of main-looper time so that any zoom work posted by the taps has finished
        // before the level is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(level + 1, engine.getZoomLevel(), 1e-6);
    }
}
