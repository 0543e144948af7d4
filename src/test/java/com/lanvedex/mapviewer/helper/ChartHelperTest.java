/*
 * Checks ChartHelper's calculations and labels against the reset engine: grid-step sizing,
 * widening of a narrow value range, x and y axis labels, and mapping a track data id to a chart
 * value type.
 */
package com.lanvedex.mapviewer.helper;

import static org.junit.Assert.assertEquals;

import com.lanvedex.engine.ShadowGTMapViewer;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.helper.ChartHelper.ChartMinMax;
import com.lanvedex.mapviewer.helper.ChartHelper.ChartXAxisType;
import com.lanvedex.mapviewer.jni.UnitValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartHelperTest {

    @Before
    public void resetEngine() {
        ShadowGTMapViewer.reset();
    }

    @Test
    public void gridStepsAreRoundAndCoverTheAxis() {
        // 1000 over 6 steps is about 166.7; with the last flag true the step becomes the round
        // 200, with false it is only rounded up to 167, and a zero length still gives a step of 1.
        assertEquals(200, ChartHelper.countGridStep(6, 1000, ChartXAxisType.CHART_X_AXIS_LENGTH, true));
        assertEquals(167, ChartHelper.countGridStep(6, 1000, ChartXAxisType.CHART_X_AXIS_LENGTH, false));
        assertEquals(1, ChartHelper.countGridStep(3, 0, ChartXAxisType.CHART_X_AXIS_LENGTH, true));
    }

    @Test
    public void smallRangesAreWidenedAroundTheirMiddle() {
        ChartMinMax minMax = new ChartMinMax();
        // The values span 400 to 410, less than the minimum span of 15, so the range is widened
        // around its middle 405 to 397.5 … 412.5; the zeros do not set the minimum in this call.
        ChartHelper.getChartMinMax(new double[]{0, 0, 400, 410}, minMax, 15, true);
        assertEquals(397.5f, minMax.getMinValue(), 1e-3);
        assertEquals(15f, minMax.getDifferenceValue(), 1e-3);
        // With no values and a negative minimum span, the difference falls back to 1.
        ChartHelper.getChartMinMax(null, minMax, -1, false);
        assertEquals(1f, minMax.getDifferenceValue(), 1e-3);
    }

    @Test
    public void axisLabelsFollowTheUnitSetting() {
        UnitValue label = new UnitValue(ChartHelper.getXUnitValue(ChartXAxisType.CHART_X_AXIS_LENGTH, 1500));
        assertEquals("1.5", label.getValue());
        assertEquals("km", label.getUnit());
        // 3900 s is 65 minutes, shown as 1:05 h.
        assertEquals("1:05 h", ChartHelper.getXUnitValue(ChartXAxisType.CHART_X_AXIS_TIME, 3900));
        GTMapViewer.getInstance().setSetting("Units.HorizontalDistanceFormat", "0");
        assertEquals("ft", ChartHelper.getYUnitValue(ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_ALTITUDE));
        assertEquals(ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_HEARTRATE, ChartHelper.getChartValueType(GTMapViewer.DAT_TRACK_HEART_RATE));
    }
}
