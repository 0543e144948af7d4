/*
 * Abstract Android view that plots an array of double samples as a line chart with pan, pinch zoom
 * and optional snapping to a highlighted position. Data arrives through setChartData and
 * updateChartData, or, on layout when a data source type is set, from
 * GTMapViewer.getRouteDataArray. updateChart then computes the value bounds, pixels per sample,
 * vertical offsets, snapping, grid steps and finally the visible screen points in
 * mPixelCoordinates. Subclasses draw those points in onDraw. The visible window is held as
 * normalized centers (mViewCenterPosX/Y) plus scale factors, and getXPos/getYPos map data to
 * pixels through them. When user zoom is enabled, scroll and fling gestures move the centers
 * through calculateScroll, and pinch changes the scale through chartRescaled.
 */
package com.lanvedex.mapviewer.view.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.helper.ChartHelper;
import com.lanvedex.mapviewer.helper.ChartHelper.ChartMinMax;
import com.lanvedex.mapviewer.helper.ChartHelper.ChartSnappingEnum;
import com.lanvedex.mapviewer.helper.ChartHelper.ChartStyleTypeEnum;
import com.lanvedex.mapviewer.helper.ChartHelper.ChartValueTypeEnum;
import com.lanvedex.mapviewer.helper.ChartHelper.ChartXAxisType;
import com.lanvedex.mapviewer.jni.DoubleWrapper;
import com.lanvedex.mapviewer.jni.IntegerWrapper;

public abstract class LineChartView extends ChartGraph {

    /**
     * Top offset that calculateTopOffset returns when the icon-based offsets would use up more
     * than half of the chart height.
     */
    protected static final int MIN_TOP_OFFSET = 10;
    /**
     * Default horizontal span shown while snapping, in the same units as mLength; recalcSnapping
     * uses a tenth of it as the vertical span.
     */
    private static final double SNAPPING_ZOOM_X_IN_METER = 4000;
    /**
     * Total X extent of the data; it is a wrapper because getRouteDataArray fills it as an
     * out-parameter.
     */
    protected DoubleWrapper mLength = new DoubleWrapper(0);
    protected ChartXAxisType mChartXAxisType;
    protected float mChartUnitWidth;
    protected float mChartUnitHeight;
    /**
     * Screen points of the visible slice; convertCoordinates leaves slots null for thinned-out
     * samples, so readers must skip nulls.
     */
    protected PointF[] mPixelCoordinates;
    protected int mAxisStepX;
    protected int mAxisStepY;
    protected int mChartHeightWithOffsets;
    /**
     * Field initializers run after the superclass constructor returns, so the icon padding and
     * size are read at that point.
     */
    protected int mChartOffsetTop = mChartIconPadding + mChartIconSize;
    protected int mChartOffsetBottom = 30;
    protected ChartStyleTypeEnum mChartStyleType;
    /**
     * Minimum value span passed to ChartHelper.getChartMinMax; it stays -1 unless init picks an
     * altitude or battery minimum or setMinYDiff is called.
     */
    private float mMinYDiff = -1;
    private float mAdditionalBottomPaddig;
    protected Path mPath = new Path();
    protected Path mPathFill = new Path();
    protected Path mPathFillHighlighted = new Path();
    /**
     * Normalized window state: a center of 0.5 is the middle of the data or height, and a scale
     * factor of 1 fits the whole data, while smaller factors zoom in.
     */
    double mViewCenterPosY = 0.5;
    double mScaleFactorY = 1;
    double mViewCenterPosX = 0.5;
    double mScaleFactorX = 1;
    /**
     * Pixels between two adjacent samples, derived in calcPixelDataRate.
     */
    double mPixelDataRateX = 0;
    double mPixelDataRateY = 0;
    boolean mAllowUserZoom = false;
    protected Path mArrowHeadPath = new Path();
    private ChartSnappingEnum mSnappType = ChartSnappingEnum.SNAPPING_NONE;
    /**
     * Fraction 0..1 along the data; any value outside that range, such as the initial -1, means
     * nothing is highlighted.
     */
    private float mHighlightedPos = -1;
    private float mSnappingOffsetPx;
    /**
     * Out-parameter filled by getRouteDataArray together with mLength.
     */
    protected IntegerWrapper mFlagPosition = new IntegerWrapper(-1);
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private OverScroller mOverScroller;
    private ChartMinMax mChartMinMax;

    public static final float MIN_ALTITUDE_DIFFERENCE = 15;

    public static final float MIN_BATTERY_DIFFERENCE = 5;

    public LineChartView(Context context) {
        super(context);
        init(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * Only with allowUserZoom set does onTouchEvent pan and zoom; otherwise touches go to the
     * superclass handler.
     */
    public LineChartView(Context context, boolean allowUserZoom) {
        super(context);
        init(context, null);
        if (allowUserZoom) {
            mAllowUserZoom = true;
            mGestureDetector = new GestureDetector(context, new GestureListener());
        }
    }

    /**
     * Forwards drag distances to calculateScroll and flings to fling, and ignores the other
     * gestures.
     */
    private class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            calculateScroll(distanceX, distanceY);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocities are negated so their sign matches onScroll distances, which point
            // opposite to the finger's motion.
            fling(-1 * velocityX, -1 * velocityY);
            return true;
        }

    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector reports a factor above 1 when fingers spread, and a smaller scale
            // factor zooms in, so the inverse is used; a factor of 1.25 multiplies the scale by
            // 0.8, and the min() keeps it from zooming out past the whole data.
            float scaleFactor = 1 / detector.getScaleFactor();
            mScaleFactorX = Math.min(mScaleFactorX * scaleFactor, 1);
            mScaleFactorY = mScaleFactorX;
            chartRescaled();
            return true;
        }
    }

    /**
     * Runs from every constructor. It creates the scale detector and scroller, lets the subclass
     * read attributes (which may set mChartValueType), and then picks a minimum value span for the
     * known value types.
     */
    private void init(Context context, AttributeSet attrs) {
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        mOverScroller = new OverScroller(context, new DecelerateInterpolator());
        setChartParams(attrs);
        if(mChartValueType != null) {
            // Value types without a case leave mMinYDiff at its initial -1.
            switch (mChartValueType) {
                case CHART_VALUE_TYPE_ALTITUDE:
                    mMinYDiff = MIN_ALTITUDE_DIFFERENCE;
                    break;
                case CHART_VALUE_TYPE_BATTERY:
                    mMinYDiff = MIN_BATTERY_DIFFERENCE;
                    break;
            }
        }
    }

    /**
     * Example: with a height of 100, top offset 40 and bottom offset 30, only 30 pixels remain,
     * which is less than 50, so the small offset is used; otherwise the icon-based offset is both
     * stored and returned.
     */
    protected int calculateTopOffset() {
        if(mChartHeight / 2 > (mChartHeight - (mChartOffsetTop + mChartOffsetBottom))) {
            return MIN_TOP_OFFSET;
        } else {
            return mChartOffsetTop = mChartIconPadding + mChartIconSize;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Sizes are only known after layout, so the offsets and the data are recomputed here and
        // only when the bounds changed.
        if (changed) {
            mChartOffsetTop = calculateTopOffset();

            // A source type of -1 means the data was handed in directly, so only the pixel mapping
            // is rebuilt.
            if (mChartDataSourceType != -1) {
                updateChartData();
            } else {
                updateChart();
            }
            if (mAutoHide) {
                // if chart is empty AND autohide == true hide view
                if (!chartIsNotEmpty()) {
                    setVisibility(GONE);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected abstract void setChartParams(AttributeSet attrs);

    @Override
    protected void onDraw(Canvas canvas) {
        setBackground();

        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Order sets layering: line, then axes, labels only if there is data, grid, and custom
        // elements on top.
        drawLineChart(canvas);
        if (isEnableAxis()) {
            drawAxis(canvas);
        }
        if (isEnableAxis() && chartIsNotEmpty()) {
            drawAxisLabel(canvas);
        }
        if (isEnableGrid()) {
            drawChartGrid(canvas);
        }

        drawCustomElements(canvas);
    }

    protected abstract void drawLineChart(Canvas canvas);

    protected void drawChartGrid(Canvas canvas) {
        if (isEnableGridY()) {
            drawChartGridY(canvas);
        }
        if (isEnableGridX()) {
            drawChartGridX(canvas);
        }
    }

    protected abstract void drawAxis(Canvas canvas);

    protected abstract void drawAxisLabel(Canvas canvas);

    protected abstract void drawChartGridX(Canvas canvas);

    protected abstract void drawChartGridY(Canvas canvas);

    protected abstract void drawCustomElements(Canvas canvas);

    protected abstract int getGridLinesX();

    protected abstract int getGridLinesY();

    protected abstract void setGridLinesY(int linesNumb);

    protected boolean labelsUseAbsoluteValues() {
        return false;
    }

    public void setMinYDiff(float minYDiff) {
        mMinYDiff = minYDiff;
    }

    /**
     * Draws a double-headed arrow along the longer side of rectF, with diff as the head length;
     * the horizontal shaft stops diff-1 short of each tip so it runs just under the heads.
     */
    protected void drawArrow(Canvas canvas, RectF rectF, float diff, Paint p) {
        if (rectF.width() > rectF.height()) {
            addTriangle(rectF.left, rectF.centerY(),
                    rectF.left + diff, rectF.top,
                    rectF.left + diff, rectF.bottom);
            // Each head must be drawn before the next addTriangle call, because all of them share
            // and reset mArrowHeadPath.
            canvas.drawPath(mArrowHeadPath, p);
            addTriangle(rectF.right, rectF.centerY(),
                    rectF.right - diff, rectF.top,
                    rectF.right - diff, rectF.bottom);
            canvas.drawPath(mArrowHeadPath, p);
            canvas.drawLine(rectF.left + (diff - 1), rectF.centerY(), rectF.right - (diff - 1), rectF.centerY(), p);
        } else {
            addTriangle(rectF.centerX(), rectF.top,
                    rectF.left, rectF.top + diff,
                    rectF.right, rectF.top + diff);
            canvas.drawPath(mArrowHeadPath, p);
            addTriangle(rectF.centerX(), rectF.bottom,
                    rectF.left, rectF.bottom - diff,
                    rectF.right, rectF.bottom - diff);
            canvas.drawPath(mArrowHeadPath, p);
            canvas.drawLine(rectF.centerX(), rectF.top + diff, rectF.centerX(), rectF.bottom - diff, p);
        }
    }

    public void drawBitmap(Canvas canvas, Bitmap image, Rect rectDst) {
        canvas.drawBitmap(image, null, rectDst, null);
    }

    public void drawText(Canvas canvas, String text, float x, float y) {
        canvas.drawText(text, x, y, mPaint);
    }

    protected boolean chartIsNotEmpty() {
        return mChartData != null && mChartData.length > 0;
    }

    /**
     * Rebuilds the shared mArrowHeadPath as one closed triangle, discarding whatever it held
     * before.
     */
    protected void addTriangle(float x1, float y1, float x2, float y2, float x3, float y3) {
        mArrowHeadPath.reset();
        mArrowHeadPath.moveTo(x1, y1);
        mArrowHeadPath.lineTo(x2, y2);
        mArrowHeadPath.lineTo(x3, y3);
        mArrowHeadPath.lineTo(x1, y1);
        mArrowHeadPath.close();
    }

    public int getChartDataSourceType() {
        return mChartDataSourceType;
    }

    @Override
    public void setChartDataSourceType(int chartDataSourceType) {
        mChartDataSourceType = chartDataSourceType;
    }

    public void setHighlightedPos(float posX) {
        mHighlightedPos = posX;
    }

    /**
     * The setting is applied on the next recalcSnapping, which updateChart runs.
     */
    public void setSnappType(ChartSnappingEnum snapping, float displayRouteInPx) {
        this.mSnappType = snapping;
        this.mSnappingOffsetPx = displayRouteInPx;
    }

    private boolean highlightedPosIsValid() {
        return mHighlightedPos >= 0 && mHighlightedPos <= 1;
    }

    /**
     * Averages the visible samples, pulls that mean to within 30% of yDiffMeters of the
     * highlighted value, and returns its unshifted pixel row divided by the height as a new Y
     * center. Example: hv 33, mean 880, yDiff 400 gives a limit of 120, so the mean becomes 153.
     * Without visible samples the current center is kept.
     */
    public double getSnappingPosY(double yDiffMeters) {
        double ret = mViewCenterPosY;
        double displayedValues = getDisplayedValuesNum();
        double displayedDataFrom = getFirstValuePos(displayedValues);
        int fromIndex = (int) displayedDataFrom;
        int endIndex = (int) getLastDisplayedData(displayedValues, displayedDataFrom);
        double count = endIndex - fromIndex;
        if (count > 0) {
            double mean = 0;
            for (int i = fromIndex; i < endIndex; i++) {
                mean += mChartData[i];
            }
            mean /= count;

            double hv = getHighlightedValueY(getHighlightedValueX());
            // if the values are not similar - e.g. value in car mode is
            // 33 meters and in bike mode is 880 meters, we must adapt that difference.
            if (Math.abs(mean - hv) > 0.3 * yDiffMeters) {
                // if mean is greater than value, we must adapt mean to
                // value plus 30 % of yDiffMeters, else value minus.

                if (mean > hv) {
                    mean = hv + yDiffMeters * 0.3;
                } else {
                    mean = hv - yDiffMeters * 0.3;
                }

            }

            // When mChartDataBound.top is 0, using coordinate/height as mViewCenterPosY makes
            // getYPos place this mean exactly at mid-height.
            double coordinate = yValueToPixelCoordinate(mean);
            ret = coordinate / mChartHeight;
        }
        return ret;
    }

    /**
     * Returns the last non-null point, or (-1, -1) when every slot is null.
     */
    protected PointF getLastPixelCoordinate() {
        int i;
        for (i = mPixelCoordinates.length - 1; i >= 0; i--) {
            if (mPixelCoordinates[i] != null) {
                return mPixelCoordinates[i];
            }
        }
        return new PointF(-1, -1);
    }

    protected double getSnappingZoomInMeter() {
        return SNAPPING_ZOOM_X_IN_METER;
    }

    /**
     * Needs data, a snapping mode and a valid highlight. Example: mLength 20000 with a span of
     * 4000 gives mScaleFactorX 0.2, and the Y scale is set so that 400 value units fill the chart
     * height.
     */
    public void recalcSnapping() {
        if (!chartIsNotEmpty() || mSnappType == ChartSnappingEnum.SNAPPING_NONE || !highlightedPosIsValid()) {
            return;
        }
        double snappedZoomY = (getSnappingZoomInMeter() / 10);
        mScaleFactorX = getSnappingZoomInMeter() / mLength.getValue();
        mScaleFactorY = getYScaleByHeigth(snappedZoomY);
        // The pixel rate must be recomputed with the new X scale before the center shift below is
        // derived from it.
        calcPixelDataRate();

        // Fraction of the data covering half the width minus the offset; with width 1000, offset
        // 100, 2 px per sample and 1000 samples this is 0.2, so by default the highlight sits 100
        // px from the right edge.
        double x = ((mChartWidth / 2 - mSnappingOffsetPx) / mPixelDataRateX) / mChartData.length;
        if (mSnappType != ChartSnappingEnum.SNAPP_TO_HIGHLIGTED_POS_LEFT) {
            // in default we show the right side, means 'mHighlightedPos' is on right side.
            x *= -1;
        }
        // new mViewCenterPosX
        mViewCenterPosX = mHighlightedPos + x;
        // Must follow the X center update, because getSnappingPosY averages the samples visible
        // around the new X center.
        mViewCenterPosY = getSnappingPosY(snappedZoomY);
    }

    /**
     * Returns the sentinel point (-Float.MAX_VALUE, -Float.MIN_VALUE) when there is no valid
     * highlight or no data.
     */
    protected PointF calcHighlighedCoordinates() {
        PointF ret = new PointF(-Float.MAX_VALUE, -Float.MIN_VALUE);
        if (highlightedPosIsValid() && chartIsNotEmpty()) {
            double posX = getHighlightedValueX();
            ret.x = getXPos(posX, mChartData.length);
            double y = getHighlightedValueY(posX);
            ret.y = getYPos(y);

        }
        return ret;
    }

    protected double getHighlightedValueY(double posX) {
        // Do linear interpolation between the two array values
        int aIndex = (int) posX;
        // At the last index both ends are the same sample, so no read goes past the array.
        // Example: posX 2.25 with samples 100 and 140 gives 110.
        int bIndex = aIndex != mChartData.length - 1 ? aIndex + 1 : aIndex;
        double a = mChartData[aIndex];
        double b = mChartData[bIndex];
        double x = posX - aIndex;
        double y = a * (1 - x) + b * x;
        return y;
    }

    /**
     * Converts the 0..1 highlight into a fractional sample index; 0.5 over 11 samples gives 5.0.
     */
    protected double getHighlightedValueX() {
        return (mChartData.length - 1) * mHighlightedPos;
    }

    public void setChartData(double[] chartData, double length) {
        setChartData(chartData, length, null, null);
    }

    /**
     * Stores the data without recomputing pixels; updateChart or updateChartData must follow. With
     * a time axis the unit width is length divided by 1000.
     */
    public void setChartData(double[] chartData, double length, ChartValueTypeEnum valueType, ChartXAxisType chartXAxisType) {
        mChartData = chartData;
        mLength.setValue(length);

        if (valueType == null) {
            valueType = ChartValueTypeEnum.CHART_VALUE_TYPE_ALTITUDE;
        }
        setChartValueType(getContext(), valueType);

        if (chartXAxisType == null) {
            chartXAxisType = ChartXAxisType.CHART_X_AXIS_LENGTH;
        }
        mChartXAxisType = chartXAxisType;
        mChartUnitWidth = chartXAxisType == ChartXAxisType.CHART_X_AXIS_TIME ? ((float) length) / 1000f : (float) length;
    }

    public void updateChartData(double[] chartData, double length) {
        mChartData = chartData;
        mLength.setValue(length);
        updateChart();
    }

    protected boolean possibleValuesBelowZero() {
        return mChartValueType == ChartValueTypeEnum.CHART_VALUE_TYPE_ALTITUDE;
    }

    /**
     * Skipped until layout has given a height. The order matters: bounds and pixel rate feed the
     * offsets, snapping needs all three and may change the scale factors, and grid steps and
     * points use the final scales.
     */
    protected void updateChart() {
        if (mChartHeight <= 0) {
            return;
        }
        updateChartBoundary();
        calcPixelDataRate();
        updateChartOffsetData();
        recalcSnapping();
        updateGridParameters();
        mPixelCoordinates = convertCoordinates();

        invalidate();
    }

    private boolean skipFirstZeroValues() {
        // For this source type, leading zero samples are ignored both for bounds and for plotting.
        return mChartDataSourceType == 19;
    }

    /**
     * One ChartMinMax instance is reused and filled in place by ChartHelper.
     */
    protected void updateChartBoundary() {
        if (mChartMinMax == null) {
            mChartMinMax = new ChartMinMax();
        }
        ChartHelper.getChartMinMax(mChartData, mChartMinMax, mMinYDiff, skipFirstZeroValues());
    }

    protected void updateGridParameters() {
        updateGridParametersX();
        updateGridParametersY();
    }

    /**
     * With data, the grid step comes from the visible span, length times scale, divided by 1000 on
     * a time axis; without data it falls back to five pixel-based steps.
     */
    private void updateGridParametersX() {
        if (chartIsNotEmpty()) {
            double value = mLength.getValue() * mScaleFactorX;
            mChartUnitWidth = mChartXAxisType == ChartXAxisType.CHART_X_AXIS_TIME ? (float) value / 1000f : (float) value;
            mAxisStepX = ChartHelper.countGridStep(getGridLinesX(), mChartUnitWidth, mChartXAxisType, labelsUseAbsoluteValues());
        } else {
            mAxisStepX = mChartWidth / 5;
            mChartUnitWidth = mChartWidth;
        }
    }

    /**
     * With data, the step comes from the value span covering the full height at the current scale;
     * without data it falls back to quarter-height pixel steps.
     */
    private void updateGridParametersY() {
        if (chartIsNotEmpty()) {
            mChartUnitHeight = (float) (getChartHeightUnitValue() * mScaleFactorY);
            mAxisStepY = ChartHelper.countGridStep(getGridLinesY(), mChartUnitHeight, mChartXAxisType, labelsUseAbsoluteValues());
        } else {
            mAxisStepY = mChartHeight / 4;
            mChartUnitHeight = mChartHeight;
        }
    }

    /**
     * Example: height 300 with 4 grid lines gives a bottom offset of 60 + 30 = 90, and with a top
     * offset of 40 the plot area is 170 pixels high.
     */
    protected void updateChartOffsetData() {
        mChartOffsetBottom = (mChartHeight / (getGridLinesY() + 1) + (mChartHeight / 10));
        mChartHeightWithOffsets = (mChartHeight - mChartOffsetTop - mChartOffsetBottom);
    }

    protected void adjustChartOffsetData() {
    }

    /**
     * This is for SNAPPING: calculate the minimum of mScaleFactorY to be
     * displayed to the maximum of the heigth.
     **/
    private double getYScaleByHeigth(double snappedZoom) {
        // Example: snappedZoom 400, plot area 170 of 300 and value span 600 give 0.378, and at
        // that scale 400 value units take exactly the 300-pixel height.
        return (snappedZoom * ((double) mChartHeightWithOffsets / (double) mChartHeight))
                / mChartMinMax.getDifferenceValue();
    }

    /**
     * Value units per pixel of the plot area at scale 1; 600 over 170 gives about 3.53.
     */
    protected double getYPixelUnit() {
        // mPixels can be less than mChartHeight, since we have additional bottom label
        // or offsets;
        return (double) mChartMinMax.getDifferenceValue() / mChartHeightWithOffsets;
    }

    protected float getYGridStepInPx() {
        // Dividing by the scale factor gives the on-screen distance, because zooming in (a smaller
        // scale) stretches each value step.
        return (float) ((double) mAxisStepY / getYPixelUnit() / mScaleFactorY);
    }

    /**
     * Value span matching the full height including both offsets; 600 + 3.53 × (40 + 90) is about
     * 1059.
     */
    private float getChartHeightUnitValue() {
        double pixelUnitMeters = getYPixelUnit();
        return (float) (mChartMinMax.getDifferenceValue()
                + (float) pixelUnitMeters * mChartOffsetTop
                + pixelUnitMeters * mChartOffsetBottom);
    }

    private double getDisplayedValuesNum() {
        // Number of samples across the width; 1000 px at 2 px per sample gives 501.
        double displayedValues = mChartWidth / mPixelDataRateX + 1; // +1 - because devision rest
        return displayedValues;
    }

    private double getFirstValuePos(double displayedValues) {
        // Fractional index of the leftmost visible sample: the center index minus half the visible
        // count, clamped at 0.
        return Math.max((mChartData.length - 1) * mViewCenterPosX - displayedValues / 2, 0);
    }

    private double getLastDisplayedData(double displayedValues, double displayedDataFrom) {
        // Exclusive end index; two extra samples let the line reach past the right edge, and it
        // never exceeds the array length.
        return Math.min(displayedDataFrom + displayedValues + 2, mChartData.length);
    }

    /**
     * Returns null with no width, no data or an empty range. A sample is kept only if it moved
     * more than 1 px in X or Y from the last kept point (tracking starts at 0,0) or is the last
     * one, so slots for dropped samples stay null.
     */
    private PointF[] convertCoordinates() {
        if (mChartWidth <= 0 || !chartIsNotEmpty()) {
            return null;
        }
        double displayedValues = getDisplayedValuesNum();
        double displayedDataFrom = getFirstValuePos(displayedValues);

        int fromIndex = (int) displayedDataFrom;
        int endIndex = (int) getLastDisplayedData(displayedValues, displayedDataFrom);

        // If every sample is zero, fromIndex reaches the array length and count is not positive,
        // so null is returned.
        if (skipFirstZeroValues()) {
            for (; fromIndex < mChartData.length; fromIndex++) {
                // find first valid value (!= 0);
                if (mChartData[fromIndex] != 0) {
                    break;
                }
            }
        }
        int count = endIndex - fromIndex;
        if (count <= 0) {
            return null;
        }
        PointF[] ret = new PointF[count];
        ret[0] = new PointF(getXPos(fromIndex, mChartData.length),
                getYPos(mChartData[fromIndex]));
        int retIndex = 1;
        float leastCorrectYValueY = 0;
        float leastCorrectYValueX = 0;
        for (int i = fromIndex + 1; i < endIndex; i++, retIndex++) {

            float newXPos = getXPos(i, mChartData.length);
            float newYPos = getYPos(mChartData[i]);
            if (Math.abs(newYPos - leastCorrectYValueY) > 1
            || Math.abs(newXPos - leastCorrectYValueX) > 1
            || (i == endIndex - 1) ) {
                ret[retIndex] = new PointF(getXPos(i, mChartData.length),
                        newYPos);
                leastCorrectYValueX = newXPos;
                leastCorrectYValueY = newYPos;
            }
        }
        return ret;
    }

    /**
     * Same mapping as getYPos but without the center shift, giving the row the value would have if
     * the chart were laid out unscrolled; getSnappingPosY turns it into a center.
     */
    private float yValueToPixelCoordinate(double value) {
        // if the whole grid begins above or below 0 - like chart data from
        // 400 to 538, we must calculate new 0 point -> orthogonal shift with
        // mOffset
        double relation = (value - mChartMinMax.getMinValue()) / mChartMinMax.getDifferenceValue();
        double pixels = relation * mChartHeightWithOffsets;
        pixels /= mScaleFactorY;
        double ret = mChartHeight - mChartOffsetBottom - pixels;
        if (mChartDataBound.top != 0) {
            ret += mChartDataBound.top;
        }

        return (float) ret;
    }

    /**
     * Inverse of getYPos, linear between the pixel rows of the minimum and maximum values.
     */
    protected float getYValueByPos(float pixelY) {
        float pixelMaxY = getYPos(mChartMinMax.getMinValue());
        double valueY = mChartMinMax.getDifferenceValue() / (pixelMaxY - getYPos(mChartMinMax.getMaxValue()));
        return (float) (mChartMinMax.getMinValue() - ((double) (pixelY - pixelMaxY) * valueY));
    }

    protected float getMaxYValue() {
        return getYPos(mChartMinMax.getMaxValue());
    }

    /**
     * Example: height 300, bottom 90, plot area 170, min 400, span 600, scale 1, center 0.5, value
     * 700: relation 0.5 gives 85 px, then 300 - 90 - 85 = 125. Before any bounds exist it returns
     * 0.
     */
    protected float getYPos(double chartDataYPos) {
        if(mChartMinMax == null) {
            return 0;
        }
        double relation = (chartDataYPos - mChartMinMax.getMinValue()) / mChartMinMax.getDifferenceValue();
        double pixels = relation * mChartHeightWithOffsets;
        pixels = pixels / mScaleFactorY - ((double) mChartHeight / 2) + mViewCenterPosY * mChartHeight;
        double ret = (double) mChartHeight - mChartOffsetBottom - pixels;
        if (mChartDataBound.top != 0) {
            ret += mChartDataBound.top;
        }
        return (float) ret;
    }

    protected float getXPos(double chartDataPos, int dataLength) {
        // Places the center sample at half the width; with 1001 samples, center 0.5, 2 px per
        // sample and width 1000, sample 600 maps to 700.
        double pixels = chartDataPos * mPixelDataRateX - (dataLength - 1) * mViewCenterPosX * mPixelDataRateX + mChartWidth * 0.5;
        // return x position in pixels
        double ret = pixels;
        if (mChartDataBound.left != 0) {
            ret += mChartDataBound.left;
        }
        return (float) ret;
    }

    /**
     * Inverse of getXPos expressed as a fraction of the samples times mLength; for the example
     * above, pixel 700 gives about 0.599 of the length.
     */
    protected double getXValueByPos(float pixel) {
        return (((double) (pixel - mChartDataBound.left) - (double) mChartWidth * 0.5 + (double) (mChartData.length - 1)
                * mViewCenterPosX * (double) mPixelDataRateX) / (double) mPixelDataRateX / (double) mChartData.length) * (double) mLength
                .getValue();
    }

    private void calcPixelDataRate() {
        if (chartIsNotEmpty()) {
            // Width divided by the gaps between samples, then by the scale; a scale of 0.2 gives
            // five times as many pixels per sample.
            mPixelDataRateX = ((double) mChartWidth / (double) (mChartData.length - 1)) / mScaleFactorX;
        } else {
            mPixelDataRateX = 0;
        }
    }

    public void setChartXAxisType(ChartXAxisType chartXAxisType) {
        // Acts only on a real change, then rebuilds the whole mapping.
        if (mChartXAxisType != chartXAxisType) {
            mChartXAxisType = chartXAxisType;
            mChartUnitWidth = chartXAxisType == ChartXAxisType.CHART_X_AXIS_TIME ? ((float) mLength.getValue()) / 1000f
                    : (float) mLength.getValue();
            updateChart();
        }
    }

    @Override
    protected void updateChartData() {
        // New wrappers are created so the out-parameters start at 0 and -1 on every call;
        // references to the old wrappers are not updated.
        mLength = new DoubleWrapper(0);
        mFlagPosition = new IntegerWrapper(-1);
        double[] routeDataArray = GTMapViewer.getInstance().getRouteDataArray(mLength, mChartDataSourceType, false, mFlagPosition);
        setChartData(routeDataArray, mLength.getValue(), mChartValueType, mChartXAxisType);
        updateChartData(routeDataArray, mLength.getValue());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mAllowUserZoom) {
            return super.onTouchEvent(event);
        }

        // Starting at true means the view consumes every event while zoom is allowed, so moves
        // keep arriving even though onDown returns false.
        boolean retVal = true;

        if (mGestureDetector != null) {
            retVal = mGestureDetector.onTouchEvent(event) || retVal;
        }

        // The scale detector runs on every event, even when the gesture detector has already
        // handled it.
        retVal = mScaleGestureDetector.onTouchEvent(event) || retVal;

        return retVal;
    }

    /**
     * Lighter than updateChart: it skips bounds, offsets and snapping, and it does not clamp the X
     * center.
     */
    protected void chartRescaled() {
        calcPixelDataRate();
        updateGridParameters();
        mPixelCoordinates = convertCoordinates();
        invalidate();
    }

    private void fling(float velocityX, float velocityY) {
        int startX = getScrollX();
        int startY = getScrollY();

        // The over-scroll range is set to the fling speed, so the scroller can travel up to that
        // many pixels either way.
        mOverScrollMaxX = (int) Math.abs(velocityX);
        mOverScrollMaxY = (int) Math.abs(velocityY);

        // Resets the last positions so computeScroll measures deltas from the fling's start, and
        // enables computeScroll.
        startOverScroll();

        mOverScroller.fling(startX, startY, (int) velocityX, (int) velocityY, -mOverScrollMaxX, mOverScrollMaxX, -mOverScrollMaxY,
                mOverScrollMaxY);

        invalidate();
    }

    /**
     * mIsOverScrolling gates computeScroll, and oldX/oldY hold the scroller position seen on the
     * previous frame.
     */
    boolean mIsOverScrolling = false;
    int mOverScrollMaxX;
    int mOverScrollMaxY;
    int oldX = 0;
    int oldY = 0;

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (!mAllowUserZoom) {
            return;
        }
        calculateScroll(scrollByX, scrollY);
    }

    /**
     * Per-frame deltas computed in computeScroll, stored so that onOverScrolled can read them.
     */
    int scrollByX;
    int scrollByY;

    @Override
    public void computeScroll() {
        // Returns once no fling is active or the scroller has stopped producing offsets.
        if (!mIsOverScrolling || mOverScroller == null || !mOverScroller.computeScrollOffset()) {
            return;
        }
        int x = mOverScroller.getCurrX();
        int y = mOverScroller.getCurrY();

        scrollByX = x - oldX;
        scrollByY = y - oldY;
        // overScrollBy is skipped on frames where the scroller did not move.
        if (oldX != x || oldY != y) {

            overScrollBy(scrollByX, scrollByY, getScrollX(), getScrollY(), getWidth(), getHeight(), mOverScrollMaxX, mOverScrollMaxY,
                    false);
        }

        oldX = x;
        oldY = y;
        if (mOverScroller.isFinished()) {
            stopOverScroll();
        }
        // Invalidating requests another draw, which calls computeScroll again until the fling
        // finishes.
        invalidate();
    }

    private void startOverScroll() {
        oldX = 0;
        oldY = 0;
        mIsOverScrolling = true;
    }

    public void stopOverScroll() {
        mIsOverScrolling = false;
    }

    /**
     * Does nothing without data. Pixel distances become normalized center shifts, and only the X
     * center is clamped.
     */
    private void calculateScroll(double distanceX, double distanceY) {
        if (!chartIsNotEmpty()) {
            return;
        }

        // don't let posX to leave the view frustum.
        // calculate a valid posx to the right
        double minX = mChartWidth / 2.0 / mPixelDataRateX / mChartData.length;
        double maxX = 1 - minX;

        // The Y center moves by the fraction of the chart height dragged and has no limit.
        mViewCenterPosY += distanceY / mChartHeight;
        mViewCenterPosX += distanceX / (mChartData.length * mPixelDataRateX);
        if (mViewCenterPosX < minX) {
            mViewCenterPosX = minX;
        } else if (mViewCenterPosX > maxX) {
            mViewCenterPosX = maxX;
        }

        mPixelCoordinates = convertCoordinates();
        invalidate();
    }

}
