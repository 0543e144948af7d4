/*
 * Maps engine data source ids to the kind of value a chart shows, then gives the title, y unit and
 * x labels for that kind. It also supplies the grid step and value range that the chart views use
 * to lay out their axes. getChartValueType turns a DAT_ id into a ChartValueTypeEnum, which
 * getChartTypeString and getYUnitValue then read. countGridStep and getChartMinMax only compute
 * over the numbers passed in; getChartMinMax writes its result into a ChartMinMax the caller
 * supplies.
 */
package com.lanvedex.mapviewer.helper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.UnitValue;

import java.util.Locale;

/**
 * Value types, styles and axis helpers shared by the line charts; data sources are the
 * GTMapViewer.DAT_ ids.
 */
public class ChartHelper {

    /**
     * getChartTypeString builds a localization key from the part of each constant's name after
     * CHART_VALUE_TYPE_, so renaming a constant changes its title key.
     */
    public enum ChartValueTypeEnum {
        CHART_VALUE_TYPE_ALTITUDE, CHART_VALUE_TYPE_SPEED, CHART_VALUE_TYPE_HEARTRATE,
        CHART_VALUE_TYPE_CADENCE, CHART_VALUE_TYPE_POWER, CHART_VALUE_TYPE_STAMINA,
        CHART_VALUE_TYPE_BATTERY
    }

    /**
     * Ordinals are the chartStyleType values of the GTLineChartView layout attribute; 6, the
     * attribute default, is TAHUNA_LINE_COLORED.
     */
    public enum ChartStyleTypeEnum {
        CONTI_LINE_COLORED, CONTI_LINE_GREY, TRANZX_LINE_COLOR, TRANZX_LINE_TRANSPARENT,
        FISCHER_LINE_COLORED, FISCHER_LINE_INVERSE_COLORED, TAHUNA_LINE_COLORED, TAHUNA_LINE_GREY,
        TAHUNA_LINE_SPEEDOMETER
    }

    public enum ChartSnappingEnum {
        SNAPPING_NONE, SNAPP_TO_HIGHLIGTED_POS_LEFT
    }

    /**
     * A length axis is in meters; a time axis holds milliseconds and is labelled in seconds.
     */
    public enum ChartXAxisType {
        CHART_X_AXIS_LENGTH, CHART_X_AXIS_TIME
    }

    /**
     * Has no setters; only getChartMinMax writes these fields, through the outer class's access to
     * private members.
     */
    public static class ChartMinMax {
        private float mMinValue;
        private float mMaxValue;

        public float getMinValue() {
            return mMinValue;
        }

        public float getMaxValue() {
            return mMaxValue;
        }

        public float getDifferenceValue() {
            return mMaxValue - mMinValue;
        }
    }

    /**
     * Each source id falls into exactly one case here.
     */
    public static ChartValueTypeEnum getChartValueType(int dataSourceType) {
        switch (dataSourceType) {
            case GTMapViewer.DAT_RECORDING_SPEED:
            case GTMapViewer.DAT_SPEED_HISTORY:
            case GTMapViewer.DAT_TRACK_SPEED:
                return ChartValueTypeEnum.CHART_VALUE_TYPE_SPEED;
            case GTMapViewer.DAT_RECORDING_HEARTRATE:
            case GTMapViewer.DAT_HEART_RATE_HISTORY:
            case GTMapViewer.DAT_TRACK_HEART_RATE:
                return ChartValueTypeEnum.CHART_VALUE_TYPE_HEARTRATE;
            case GTMapViewer.DAT_RECORDING_CADENCE:
            case GTMapViewer.DAT_TRACK_CADENCE:
                return ChartValueTypeEnum.CHART_VALUE_TYPE_CADENCE;
            case GTMapViewer.DAT_RECORDING_POWER:
            case GTMapViewer.DAT_TRACK_POWER:
                return ChartValueTypeEnum.CHART_VALUE_TYPE_POWER;
            case GTMapViewer.DAT_STAMINA_HISTORY:
                return ChartValueTypeEnum.CHART_VALUE_TYPE_STAMINA;
            case GTMapViewer.DAT_VEHICLE_BATTERY_HISTORY:
                return ChartValueTypeEnum.CHART_VALUE_TYPE_BATTERY;
            // Any id not listed above, unknown ids included, is charted as altitude.
            default:
                return ChartValueTypeEnum.CHART_VALUE_TYPE_ALTITUDE;
        }
    }

    /**
     * The chart title, the localized computer name of the value, e.g. "computer_altitude".
     */
    public static String getChartTypeString(ChartValueTypeEnum valueType) {
        String name = valueType.name().substring("CHART_VALUE_TYPE_".length()).toLowerCase(Locale.ENGLISH);
        return GTMapViewer.getInstance().getLocalization("computer_" + (name.equals("heartrate") ? "heart_rate" : name));
    }

    public static String getYUnitValue(ChartValueTypeEnum valueType) {
        switch (valueType) {
            case CHART_VALUE_TYPE_SPEED:
                // The call is made with 0 only to read the unit; the formatted value is discarded.
                // The same holds for the altitude default below.
                return GTMapViewer.getInstance().geSpeedUnitValue(0).getUnit();
            case CHART_VALUE_TYPE_HEARTRATE:
                return GTMapViewer.getInstance().getLocalization("unit_beats_per_minute");
            case CHART_VALUE_TYPE_CADENCE:
                return "rpm";
            case CHART_VALUE_TYPE_POWER:
                return "W";
            case CHART_VALUE_TYPE_STAMINA:
            case CHART_VALUE_TYPE_BATTERY:
                return "%";
            default:
                return GTMapViewer.getInstance().getVerticalLengthUnitValue(0).getUnit();
        }
    }

    /**
     * An x axis label with its unit after a space: a length in meters in the user's units, e.g.
     * "1.5 km", or a time in seconds as hours and minutes, e.g. "1:05 h".
     */
    public static String getXUnitValue(ChartXAxisType xAxisType, int value) {
        if (xAxisType == ChartXAxisType.CHART_X_AXIS_TIME) {
            // For example, 3900 gives 3900 / 3600 = 1 hour and 3900 / 60 % 60 = 5 minutes, so
            // "1:05 h". Leftover seconds are dropped and hours are not capped.
            return String.format(Locale.ENGLISH, "%d:%02d h", value / 3600, value / 60 % 60);
        }
        UnitValue length = GTMapViewer.getInstance().getLengthUnitValue(value, false);
        return length.getValue() + " " + length.getUnit();
    }

    /**
     * The step between grid lines so that gridLines steps cover unitWidth. Absolute labels get a
     * round step of 1, 2 or 5 times a power of ten, e.g. 200 for 1000 over 6 lines; the step is
     * at least 1.
     */
    public static int countGridStep(int gridLines, float unitWidth, ChartXAxisType xAxisType, boolean absoluteValues) {
        // The max with 1 keeps a gridLines of 0 or less from dividing by zero.
        double step = unitWidth / Math.max(gridLines, 1);
        if (absoluteValues && step > 1) {
            // Worked example: 1000 over 6 lines gives 166.67. Its magnitude is 100 and its factor
            // 1.67, which rounds up to 2, so the step is 200. Steps of 1 or less skip this
            // rounding.
            double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
            double factor = step / magnitude;
            step = magnitude * (factor <= 1 ? 1 : factor <= 2 ? 2 : factor <= 5 ? 5 : 10);
        }
        // ceil rounds a fractional step up, e.g. 2.3 becomes 3. The lower bound of 1 covers very
        // small unitWidth values.
        return Math.max(1, (int) Math.ceil(step));
    }

    /**
     * Fills minMax with the range of the data, optionally ignoring leading zeros. A range smaller
     * than minYDifference is widened around its middle; an empty or flat one spans at least 1.
     */
    public static void getChartMinMax(double[] data, ChartMinMax minMax, float minYDifference, boolean skipFirstZeroValues) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        int i = 0;
        if (skipFirstZeroValues) {
            // When every value is zero, i ends at data.length, so the loop below reads nothing and
            // the empty case applies.
            while (data != null && i < data.length && data[i] == 0) {
                i++;
            }
        }
        for (; data != null && i < data.length; i++) {
            min = Math.min(min, data[i]);
            max = Math.max(max, data[i]);
        }
        // min can only exceed max when no value was read, i.e. the data was null, empty or all
        // skipped; the range then starts from 0..0.
        if (min > max) {
            min = 0;
            max = 0;
        }
        // Worked example: values 10..12 with minYDifference 10 give middle 11 and a range of
        // 6..16.
        if (max - min < minYDifference) {
            double middle = (min + max) / 2;
            min = middle - minYDifference / 2;
            max = middle + minYDifference / 2;
        }
        minMax.mMinValue = (float) min;
        // With minYDifference 0 and flat data such as 5..5, the widening above does nothing. This
        // line then makes it 5..6, so getDifferenceValue is never below 1.
        minMax.mMaxValue = (float) Math.max(max, min + 1);
    }
}
