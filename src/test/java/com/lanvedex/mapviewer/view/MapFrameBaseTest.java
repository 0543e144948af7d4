/*
 * Lays out a MapFrameBase at a fixed 200 × 100 size, then checks that centring on a coordinate and
 * setting a fractional screen offset reach the engine singleton. The frame is measured and laid
 * out before any test uses it, because the offset is turned into pixels from that size.
 */
package com.lanvedex.mapviewer.view;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.engine.ShadowGTMapViewer;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.LatLon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map frame: centring and its screen offset.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFrameBaseTest {

    @Before
    public void resetEngine() {
        ShadowGTMapViewer.reset();
    }

    private static MapFrameBase createFrame() {
        // parseAttributes is overridden to do nothing, and the frame is given null attributes.
        MapFrameBase frame = new MapFrameBase(RuntimeEnvironment.getApplication(), null) {
            @Override
            protected void parseAttributes(AttributeSet attrs) {
            }
        };
        frame.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 200, 100);
        return frame;
    }

    @Test
    public void moveToPositionCentresTheMap() {
        MapFrameBase frame = createFrame();
        frame.moveToPosition(48.1, 11.6, false, false);
        LatLon center = frame.getMapCenter();
        assertEquals(48.1, center.getLat(), 1e-6);
        assertEquals(11.6, center.getLon(), 1e-6);
        assertEquals(0, GTMapViewer.getInstance().getMapRotation(), 0);
    }

    @Test
    public void screenOffsetKeepsItsAxes() {
        MapFrameBase frame = createFrame();
        // The fractions apply to the 200 × 100 frame, each on its own axis: 0.5 × 200 = 100 px
        // across and 0.25 × 100 = 25 px down.
        frame.setMapScreenOffset(0.5f, 0.25f);
        assertEquals(100, GTMapViewer.getInstance().getMapOffsetX());
        assertEquals(25, GTMapViewer.getInstance().getMapOffsetY());
    }
}
