/*
 * Hosts a LineChart inside a LinearLayout and fills it with a per-point series of route values
 * fetched from the GTMapViewer singleton, plotted against distance. The constructor reads a style,
 * a top offset and a no-data text from XML attributes and picks colors through initColors. The
 * first refreshChartData call with at least two points runs initChart once. Every call then
 * rebuilds the entries, the sparse x labels with a rounded distance step, the y range and the
 * description. refreshActualPos and refreshBatteryIconPos act only once data has been set, and
 * they place marker icons that are created once and then moved.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.jni.DoubleWrapper;
import com.lanvedex.mapviewer.jni.IntegerWrapper;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.mpchart.view.ChartIcon;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

import java.util.ArrayList;

/**
 * The chart is added as the only child and fills this layout, and the layout's own background
 * carries the style's background color.
 */
public class GTChart extends LinearLayout {
    /**
     * Step bases for the x-axis labels. refreshChartData multiplies each base by a power of ten,
     * so the candidate steps run 5, 10, 20, 25, 50, 100, 200, 250, 500 and onward. The last entry,
     * 25, is also the step kept when no candidate fits.
     */
    public static final int[] xAxisSteps = new int[] {5, 10, 20, 25};

    /**
     * Cached singleton, read by the icon refresh methods for the current, race and battery
     * positions.
     */
    private GTMapViewer mGTMap;
    /**
     * Public so callers can reach the chart directly. setOnClickListener also writes its
     * description pager flag.
     */
    public LineChart mChart;
    private Context mContext;

    private int mBackgroundColor;
    private int mXAxisColor;
    private int mYAxisColor;
    private int mFillColor;
    private int mLabelColor;
    private int mDescriptionColor;
    private int mGridColor;

    private int mLineColor;
    /**
     * Pixel size from the top_offset attribute, 20dp by default. It feeds the extra top viewport
     * offset, the description offset and the description text size.
     */
    private int mTopOffset;

    /**
     * These values are compared with the integer read from the style attribute. A value matching
     * no case in initColors leaves every color field at 0.
     */
    private static final int STYLE_CONTI_COLORED = 0;
    private static final int STYLE_CONTI_GREY = 1;
    private static final int STYLE_TAHUNA_COLORED = 2;
    private static final int STYLE_SPEEDHISTORY = 3;
    private static final int STYLE_TAHUNA_GREY = 4;
    private static final int STYLE_NEW_RECORDING_METHOD = 5;
    private static final int STYLE_STAMINAHISTORY = 6;
    private static final int STYLE_TRANZX_COLOR = 7;
    private static final int STYLE_TRANZX_TRANSPARENT = 8;
    /**
     * Set once in the constructor and read by initColors, initChart and refreshChartData to choose
     * colors, grid drawing, axis visibility and touch behaviour.
     */
    private int mStyle = STYLE_CONTI_COLORED;
    /**
     * Icons are created lazily by the refresh methods and kept, so later calls only move them.
     */
    private ChartIcon mRaceCupIcon;
    private ChartIcon mCurrRacePosIcon;
    private ChartIcon mCurrPosIcon;
    private ChartIcon mNoBattIcon;
    private Paint mInfoPaint;
    /**
     * Stays false until the first refreshChartData call that has at least two points, so
     * initChart's one-time setup waits for real data.
     */
    private boolean mInited;
    /**
     * Set by the layout listener of the new recording style. Once it is true, refreshChartData
     * reapplies the y range itself instead of waiting for another layout pass.
     */
    private boolean mChartDrawn = false;
    /**
     * Multiplied by 255 for the background alpha in initColors. With 1.0 that gives 255, which is
     * fully opaque.
     */
    private float mAlpha = 1.0f;

    public GTChart(Context context) {
        this(context, null);
    }

    /**
     * Registering a click listener also turns on paging of the chart description. For an
     * android:onClick attribute the View constructor calls this before mChart exists, so the
     * constructor turns paging on once it has made the chart.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        if (mChart != null)
            mChart.mDescPagerEnabled = true;
    }

    public GTChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The chart must exist before the styled attributes are read, because the no-data text is
     * pushed into it. The axis background colors are set here because initChart runs only later,
     * on the first data refresh.
     */
    public GTChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        mChart = new LineChart(mContext);
        // This covers a listener that already exists when the chart is created. Otherwise
        // setOnClickListener turns the pager on later.
        if (hasOnClickListeners())
            mChart.mDescPagerEnabled = true;
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(SkinHelper.getColor(getContext(), R.color.color_midgrey));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(16));
        // 7: info paint of the chart
        mChart.setPaint(mInfoPaint, 7);

        mGTMap = GTMapViewer.getInstance();
        mInited = false;
        // The chart takes the full width and height of this layout.
        this.addView(mChart, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.GTChart,
                0, 0);

        String mNoDataText;

        // The finally block recycles the TypedArray even if reading an attribute throws.
        try {
            mStyle = a.getInt(R.styleable.GTChart_style, STYLE_CONTI_COLORED);
            mTopOffset = (int) a.getDimension(R.styleable.GTChart_top_offset, ViewHelper.dpToPx(20));
            String noData = a.getString(R.styleable.GTChart_noDataText);
            // The attribute value is treated as a localization key. When it is absent, the key
            // no_chart_data is looked up instead.
            if (noData == null) {
                noData = "no_chart_data";
            }
            mNoDataText = GTMapViewer.getInstance().getLocalization(noData);
        } finally {
            a.recycle();
        }
        // The localized text is uppercased before the chart shows it.
        mNoDataText = mNoDataText.toUpperCase();
        mChart.setNoDataText(mNoDataText);

        // initColors must run after mStyle is read, since it switches on that value to fill the
        // color fields used just below.
        initColors(mStyle);
        mChart.getAxisLeft().setAxisBackgroundColor(mYAxisColor);
        mChart.getXAxis().setAxisBackgroundColor(mXAxisColor);
    }

    /**
     * One-time setup that runs from refreshChartData only. It turns off scaling, highlighting,
     * touch, the right axis and the legend, styles both axes, builds the fill shader and adds the
     * extra top offset. The new recording style then turns touch and horizontal zoom back on.
     */
    private void initChart() {
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBorders(false);
        mChart.setHighlightEnabled(false);
        mChart.setTouchEnabled(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        mChart.animateX(200);

        mChart.setDescriptionPosition(500, 500);

        // Every style except the color variant checked here draws the grid background, and its
        // color is the style's chart background color.
        if (mStyle != STYLE_TRANZX_COLOR) {
            mChart.setDrawGridBackground(true);
        }

        mChart.setGridBackgroundColor(mBackgroundColor);

        YAxis leftAxis = mChart.getAxisLeft();
        // Only the colored style with a grid color draws horizontal grid lines. All other styles
        // leave mGridColor unused.
        if (mStyle == STYLE_TAHUNA_COLORED) {
            leftAxis.setDrawGridLines(true);
            leftAxis.setGridColor(mGridColor);
        } else {
            leftAxis.setDrawGridLines(false);
        }
        leftAxis.setDrawAxisLine(false);
        leftAxis.setLabelCount(3);
        leftAxis.setSpaceTop(150);
        leftAxis.setDrawBackGround(true);
        leftAxis.setAxisBackgroundColor(mYAxisColor);

        // The y labels are rounded to whole numbers, so 123.6 prints as "124".
        ValueFormatter yaxisFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.format("%.0f", value);
            }
        };
        leftAxis.setValueFormatter(yaxisFormatter);

        final XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawBackGround(true);
        xAxis.setAxisBackgroundColor(mXAxisColor);

        // The fill pattern is a 60x10 tile repeated in both directions. drawRect is clipped to the
        // bitmap, so widths of 60 and 3000 both paint the whole tile. A width of 52 leaves the
        // last 8 px of each tile as unpainted, transparent pixels.
        Bitmap bitmap = Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setColor(mFillColor);
        canvas.drawRect(new Rect(0,0, ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) ? 60 : ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? 3000:52 ,10), paint);
        mChart.mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        // The extra top space equals the top offset plus 5dp, leaving room above the plot for the
        // description drawn at mTopOffset.
        mChart.getViewPortHandler().setmAdditionalOffsetTop(mTopOffset + (int)ViewHelper.dpToPx(5));

        // The new recording style drops the y minimum 35 units below the data so there is room for
        // the scissor icons. The listener is registered on the view tree and runs on every global
        // layout pass, not only the first.
        if (mStyle == STYLE_NEW_RECORDING_METHOD) {
            final ViewTreeObserver observer = mChart.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mChart.getAxisLeft().setAxisMinValue(mChart.getYMin() - 35); //offset for scissor icons
                    mChart.getAxisLeft().setAxisMaxValue(mChart.getYMax());
                    mChartDrawn = true;
                }
            });

            mChart.setScaleXEnabled(true);
            mChart.setScaleYEnabled(false);
            mChart.setDragEnabled(true);
            mChart.setDoubleTapToZoomEnabled(false);
            mChart.setHighlightPerDragEnabled(false);
            mChart.setTouchEnabled(true);
            // This replaces the spaceTop of 150 set above, so the y maximum in this style stays at
            // the data maximum set by the listener.
            mChart.getAxisLeft().setSpaceTop(0);
            // Only the exact setting "metric" selects unit type 1. Any other value selects 2.
            if (GTMapViewer.getInstance().getSetting("Units.HorizontalDistanceFormat").equals("metric")) {
                mChart.setUnitType(1); // metric
            } else {
                mChart.setUnitType(2); // imperial
            }
        }
    }

    private void callParentOnTouch(MotionEvent event) {
        super.onTouchEvent(event);
    }

    /**
     * Each case only stores colors through the setters and sets this layout's background. The
     * stored values take effect when the constructor, initChart or refreshChartData read them.
     * Each SkinHelper.getSelectedColor call picks one of two color resources. In edit mode no case
     * runs, and an unmatched style leaves the colors unchanged.
     */
    public void initColors(final int style)
    {
        if (!isInEditMode()) {
            switch (style) {
                case STYLE_CONTI_COLORED: {
                    setChartBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_grey_dark));
                    setYAxisColor(SkinHelper.getSelectedColor(mContext, R.color.color_main, R.color.color_darkgrey_dark));
                    setXAxisColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_black));
                    setFillColor(SkinHelper.getSelectedColor(mContext, R.color.color_lightgrey_dark, R.color.color_black));
                    setLabelColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_lightgrey_dark));
                    setDescriptionColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_lightgrey_dark));
                    setLineColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_main_dark));
                    setBackgroundColor(mBackgroundColor);
                }
                break;
                case STYLE_CONTI_GREY: {
                    setChartBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_black));
                    setYAxisColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_black));
                    setXAxisColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_black));
                    setFillColor(SkinHelper.getSelectedColor(mContext, R.color.color_lightgrey_dark, R.color.color_midgrey));
                    setLabelColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_lightgrey_dark));
                    setDescriptionColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_lightgrey_dark));
                    setLineColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_main_dark));
                    setBackgroundColor(mBackgroundColor);
                }
                break;
                case STYLE_TAHUNA_COLORED: {
                    int color;
                    // The alpha is replaced with 150 of 255, so the grid background is partly
                    // see-through. The layout background below is fully transparent for this
                    // style.
                    color = ViewHelper.setAlpha(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_grey_dark), 150);
                    setChartBackgroundColor(color);

                    setYAxisColor(SkinHelper.getSelectedColor(mContext, R.color.color_main, R.color.color_main_dark));
                    setXAxisColor(SkinHelper.getSelectedColor(mContext, R.color.color_black, R.color.color_dashboard_grey_dark));
                    color = ViewHelper.setAlpha(SkinHelper.getSelectedColor(mContext, R.color.color_main, R.color.color_grey_128), 180);
                    setFillColor(color);
                    setLabelColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_lightgrey));
                    setDescriptionColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_lightgrey_dark));
                    setLineColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_main_dark));
                    color = ViewHelper.setAlpha(SkinHelper.getSelectedColor(mContext, R.color.color_lightgrey_dark, R.color.color_lightgrey_dark), 150);
                    setGridColor(color);
                    setBackgroundColor(Color.TRANSPARENT);
                }
                break;
                case STYLE_TAHUNA_GREY: {
                    setChartBackgroundColor(Color.TRANSPARENT);
                    setYAxisColor(Color.TRANSPARENT);
                    setXAxisColor(Color.TRANSPARENT);
                    setFillColor(SkinHelper.getSelectedColor(mContext, R.color.color_lightgrey_dark, R.color.color_midgrey));
                    setLabelColor(SkinHelper.getSelectedColor(mContext, R.color.color_black, R.color.color_lightgrey_dark));
                    setDescriptionColor(SkinHelper.getSelectedColor(mContext, R.color.color_black, R.color.color_lightgrey_dark));
                    setLineColor(SkinHelper.getSelectedColor(mContext, R.color.color_black, R.color.color_main_dark));
                    setBackgroundColor(mBackgroundColor);
                }
                break;
                case STYLE_SPEEDHISTORY: {
                    setChartBackgroundColor(Color.TRANSPARENT);
                    setYAxisColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_black));
                    setXAxisColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_black));
                    setFillColor(SkinHelper.getSelectedColor(mContext, R.color.color_lightgrey_dark, R.color.color_midgrey));
                    setLabelColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_lightgrey_dark));
                    setDescriptionColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_lightgrey_dark));
                    setLineColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_main_dark));
                    setBackgroundColor(mBackgroundColor);
                }
                break;
                // Besides its colors, this style switches the chart into the mode that
                // refreshChartData fills with cut lines and a scissor icon.
                case STYLE_NEW_RECORDING_METHOD: {
                    setChartBackgroundColor(Color.TRANSPARENT);
                    setYAxisColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_black));
                    setXAxisColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_black));
                    setFillColor(SkinHelper.getSelectedColor(mContext, R.color.color_lightgrey_dark, R.color.color_midgrey));
                    setLabelColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_lightgrey_dark));
                    setDescriptionColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_lightgrey_dark));
                    setLineColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_main_dark));
                    setBackgroundColor(mBackgroundColor);
                    mChart.setNewRecordingMethod(true);
                }
                break;
                // This case sets no description or line color, so those fields keep their earlier
                // values, which are 0 when called from the constructor.
                case STYLE_STAMINAHISTORY: {
                    setChartBackgroundColor(Color.TRANSPARENT);
                    setYAxisColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_black));
                    setXAxisColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_black));
                    setFillColor(SkinHelper.getSelectedColor(mContext, R.color.color_lightgrey_dark, R.color.color_midgrey));
                    setLabelColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_lightgrey_dark));
                    setBackgroundColor(mBackgroundColor);
                    mChart.setStaminameter(true);
                }
                break;
                // Neither color variant sets axis colors, so the axis backgrounds keep the earlier
                // values, which are 0 when called from the constructor.
                case STYLE_TRANZX_COLOR: {
                    setChartBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.color_transparent_light_white, R.color.color_transparent_dark_gray));
                    setFillColor(SkinHelper.getSelectedColor(mContext, R.color.color_lightgrey_dark, R.color.color_tranzx_dark_blue));
                    setLabelColor(SkinHelper.getSelectedColor(mContext, R.color.color_midgrey, R.color.color_lightgrey_dark));
                    setDescriptionColor(SkinHelper.getSelectedColor(mContext, R.color.color_midgrey, R.color.color_lightgrey_dark));
                    setLineColor(SkinHelper.getSelectedColor(mContext, R.color.color_midgrey, R.color.color_lightgrey_dark));
                    setBackgroundColor(mBackgroundColor);
                }
                break;
                case STYLE_TRANZX_TRANSPARENT: {
                    setChartBackgroundColor(SkinHelper.getColor(mContext, R.color.transparent));
                    setFillColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_white));
                    setLabelColor(SkinHelper.getSelectedColor(mContext, R.color.color_midgrey, R.color.color_lightgrey_dark));
                    setDescriptionColor(SkinHelper.getSelectedColor(mContext, R.color.color_midgrey, R.color.color_lightgrey_dark));
                    setLineColor(SkinHelper.getColorByAttr(mContext, R.attr.colorAccent));
                    setBackgroundColor(mBackgroundColor);
                }
                break;
            }
        }
        // getBackground() can return null when no background was set, for example in edit mode or
        // for an unmatched style. The catch ignores that and any other failure.
        try {
            getBackground().setAlpha((int)(mAlpha * 255));
        } catch (Exception e) {
        }
    }

    /**
     * Integer.MAX_VALUE as the display minimum means there is no fixed range, so the y range is
     * derived from the data.
     */
    public void refreshChartData(int selectedUnits, int tick_count, boolean showMaxSpeed) {
        refreshChartData(selectedUnits, tick_count, showMaxSpeed, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * The method fetches the series and returns early on null or on fewer than two points. It then
     * picks a rounded x step, builds one entry and one label per point, sets the y range,
     * configures the data set and description, and hands the data to the chart.
     */
    public void refreshChartData(int selectedUnits, int tick_count, boolean showMaxSpeed,
                                 int displayMinValue, int displayMaxValue) {
        // These wrappers are filled by getRouteDataArray with the total distance and the track
        // start index. The index stays -1 when no start is reported.
        DoubleWrapper total_distance = new DoubleWrapper(0);
        IntegerWrapper trackstart_index = new IntegerWrapper(-1);
        double[] selectedChartRouteDataArray = GTMapViewer.getInstance().getRouteDataArray(total_distance, selectedUnits, showMaxSpeed, trackstart_index);
        // A null array leaves the current chart untouched, while an array with fewer than two
        // points clears it.
        if (selectedChartRouteDataArray == null) return;

        if (selectedChartRouteDataArray.length < 2) {
            mChart.clear();
            return;
        }

        if (!mInited) {
            initChart();
            mInited = true;
        }

        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<String> xValues = new ArrayList<>();

        int horizontalSmallDistanceFormat = Integer.parseInt(GTMapViewer.getInstance().getSetting("Units.HorizontalSmallDistanceFormat"));
        // Any non-zero value of this setting switches the labels to the small-distance form, which
        // uses a single unit from the total distance.
        boolean isSmallDistance = horizontalSmallDistanceFormat != 0;

        // This is computed from the unconverted total, before the small-distance branch may
        // replace it.
        UnitValue distanceUnitValue = GTMapViewer.getInstance().getLengthUnitValue(total_distance.getValue(), false);

        // This is the distance each of the tick_count labels should cover. If tick_count is 0, the
        // double division gives infinity or NaN, no candidate matches, and the step stays 25.
        double xPerLable = total_distance.getValue() / tick_count;

        // find x-axis step calculation
        float roundSteps = xAxisSteps[xAxisSteps.length-1];
        int mStartPower = 0;
        // Above 1760 the total is replaced by the numeric part of its converted unit value, and
        // the search starts one power lower, so steps from 0.5 can be chosen.
        if (isSmallDistance && total_distance.getValue() > 1760) {
            mStartPower = -1;
            total_distance.setValue(Double.parseDouble(distanceUnitValue.getValue()));
            xPerLable = total_distance.getValue() / tick_count;
        }
        // Distance per data point, used to turn the chosen step into a number of points between
        // labels.
        double xPerData = total_distance.getValue() / selectedChartRouteDataArray.length;
        boolean calculationFinished = false;
        // The search finds the first candidate greater than xPerLable and then keeps whichever of
        // it and the previous candidate lies nearer. A tie keeps the smaller one. For example, 750
        // lies between 500 and 1000 with spreads of 250 each, so 500 wins. If xPerLable is at
        // least 250000, no candidate matches.
        for (int powerOfTen = mStartPower; powerOfTen < 5; powerOfTen++) {
            float powerOfTenMultiplier = (float) Math.pow(10, powerOfTen);
            for (int stepIndex = 0; stepIndex < xAxisSteps.length; stepIndex++) {
                if (xPerLable < xAxisSteps[stepIndex]*powerOfTenMultiplier) {
                    if (stepIndex == 0 && powerOfTen > 0) {
                        // For the first base at a power above zero, the previous candidate is the
                        // last base at the power below. For example, xPerLable 30 compares 30-25=5
                        // with 50-30=20, so 25 is chosen.
                        double _10Values_spreads = (xPerLable-(xAxisSteps[xAxisSteps.length-1]*powerOfTenMultiplier/10));
                        double _1Value_spreads = (xAxisSteps[stepIndex]*powerOfTenMultiplier - xPerLable);
                        roundSteps = _10Values_spreads > _1Value_spreads ? xAxisSteps[stepIndex]*powerOfTenMultiplier : xAxisSteps[xAxisSteps.length-1]*powerOfTenMultiplier/10;
                    } else {
                        if (stepIndex == 0) {
                            // The lowest candidate is taken as it is, since there is nothing
                            // smaller to compare with.
                            roundSteps = xAxisSteps[stepIndex] * powerOfTenMultiplier;
                        } else {
                            double grater07Spread = xPerLable - xAxisSteps[stepIndex-1]*powerOfTenMultiplier;
                            double lower07Spread = xAxisSteps[stepIndex]*powerOfTenMultiplier - xPerLable;
                            roundSteps = grater07Spread > lower07Spread ?
                                    xAxisSteps[stepIndex]*powerOfTenMultiplier : xAxisSteps[stepIndex-1]*powerOfTenMultiplier;
                        }
                    }
                    calculationFinished = true;
                    break;
                }
            }
            if (calculationFinished) {
                break;
            }
        }

        // These are nullable so that the first value sets both. They stay null only if the loop
        // adds no entries.
        Float maxValue = null;
        Float minValue = null;

        // Number of data points per chosen step. Example: 500 / 10 gives 50, so every 50th point
        // gets a label. If this rounds to 0, the entries are still added and every label is left
        // blank.
        int labelsToSkip = (int) Math.round(roundSteps / xPerData);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(mLabelColor);
        // Skipping n-1 labels between shown ones places a label every n entries. When the step
        // rounds to 0, the axis keeps its earlier skip setting.
        if (labelsToSkip > 0) {
            xAxis.setLabelsToSkip(labelsToSkip - 1);
        }

        for (int index = 0; index < selectedChartRouteDataArray.length; index++) {
            float val = (float) selectedChartRouteDataArray[index];

            // The value is the y of the entry and the array index is its x index, so each point
            // matches the label at the same position.
            yVals.add(new Entry(val, index));

            if (maxValue == null || maxValue < val) {
                maxValue = val;
            }

            if (minValue == null || minValue > val) {
                minValue = val;
            }

            // One x label is added per entry so the two lists stay the same length. Empty
            // strings fill every slot except multiples of labelsToSkip, and index 0 is always
            // left blank, as is every slot when labelsToSkip is 0.
            if (index == 0 || labelsToSkip == 0 || index % labelsToSkip != 0) {
                xValues.add("");
            } else {
                String lableValueString;
                // index / labelsToSkip is integer division on an exact multiple, so the label
                // shows k times the step. For example, index 100 with skip 50 and step 500 gives
                // 1000. Removing ".0" turns "1000.0" into "1000" but leaves "2.5" as it is.
                if (isSmallDistance) {
                    lableValueString = String.format("%s %s",
                            Float.toString(index / labelsToSkip * roundSteps).replace(".0", ""),
                            distanceUnitValue.getUnit());
                } else {
                    // In the normal form, each label distance is converted on its own, so labels
                    // along one axis can carry different units.
                    UnitValue labelUnitValue = GTMapViewer.getInstance().getLengthUnitValue(index / labelsToSkip * roundSteps, true);
                    lableValueString = String.format("%s %s",
                            labelUnitValue.getValue().replace(".0", ""),
                            labelUnitValue.getUnit());
                }
                xValues.add(lableValueString);
            }
        }

        if (!trackstart_index.equals(-1)) {
            mChart.setTrackStartFlagPosition(trackstart_index.getValue());
        }

        // The new recording style gets its y range from the layout listener instead. Only the
        // display minimum is checked, and the display maximum is applied exactly as passed.
        if (mStyle != STYLE_NEW_RECORDING_METHOD) {
            if (displayMinValue != Integer.MAX_VALUE) {
                final YAxis left = mChart.getAxisLeft();
                final YAxis right = mChart.getAxisRight();

                left.setStartAtZero(false);
                left.setAxisMaxValue(displayMaxValue);
                left.setAxisMinValue(displayMinValue);
                right.setStartAtZero(false);
                right.setAxisMaxValue(displayMaxValue);
                right.setAxisMinValue(displayMinValue);
            } else if (maxValue != null && minValue != null) {
                final YAxis left = mChart.getAxisLeft();
                final YAxis right = mChart.getAxisRight();


                left.setStartAtZero(false);
                right.setStartAtZero(false);

                left.setTextColor(mLabelColor);

                // A span under 50 is padded equally on both sides to exactly 50. For example, min
                // 100 and max 120 give a span of 30, so the axis runs from 85 to 135.
                if ((maxValue - minValue) > 50) {
                    left.setAxisMaxValue(maxValue);
                    left.setAxisMinValue(minValue);
                    right.setAxisMaxValue(maxValue);
                    right.setAxisMinValue(minValue);
                } else {
                    Float differnce = (50 - (maxValue - minValue));

                    left.setAxisMaxValue(maxValue + (differnce / 2));
                    left.setAxisMinValue(minValue - (differnce / 2));
                    right.setAxisMaxValue(maxValue + (differnce / 2));
                    right.setAxisMinValue(minValue - (differnce / 2));
                }
            }
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, "Altitude");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(mLineColor);
        set1.setLineWidth(2.0f);
        set1.setOutline(true);
        set1.setDrawCircles(false);
        set1.setDrawFilled(true);

        // The cut lines sit at 20% and 80% of the point count, so 500 points give 100 and 400. The
        // maximum zoom is the point count divided by 60 in integer division, at least 1, so 150
        // points allow 2x.
        if (mStyle == STYLE_NEW_RECORDING_METHOD) {
            set1.setFillColor(ContextCompat.getColor(mContext, R.color.color_dark)); // only set fill-color for new recording method
            set1.setDrawCubic(false);
            mChart.setLeftCutLine((float) (selectedChartRouteDataArray.length * 0.2 + 0));
            mChart.setRightCutLine((float) (selectedChartRouteDataArray.length - (selectedChartRouteDataArray.length * 0.2)));
            float maxScaleX = selectedChartRouteDataArray.length/60 >= 1 ? selectedChartRouteDataArray.length/60 : 1.0f;
            mChart.getViewPortHandler().setMaximumScaleX(maxScaleX);
            Drawable drawable = SkinHelper.getDrawable(mContext, R.drawable.scissors);
            mChart.setCutlineIcon(drawable);
            // After the first layout, the listener may not run again for this refresh, so the
            // scissor offset and maximum are reapplied here directly.
            if (mChartDrawn) {
                mChart.getAxisLeft().setAxisMinValue(mChart.getYMin() - 35); //offset for scissor icons
                mChart.getAxisLeft().setAxisMaxValue(mChart.getYMax());
            }
        } else {
            // The start flag is drawn only for selectedUnits 10 and only when a start index was
            // reported.
            if (selectedUnits == 10 && !trackstart_index.equals(-1)) {
                Drawable drawable = SkinHelper.getDrawable(mContext, R.drawable.trackstart_flag);
                mChart.setTrackStartFlag(drawable);
            }
            set1.setDrawCubic(true);
        }
        // This runs after the branch above so that the stamina style overrides its cubic line, and
        // also turns off the fill.
        if (mStyle == STYLE_STAMINAHISTORY) {
            set1.setDrawCubic(false);
            set1.setDrawFilled(false);
        }

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xValues, dataSets);
        data.setDrawValues(false);

        // The description is chosen by selectedUnits through the localization keys for speed,
        // heart rate, cadence and, for all other values, altitude. An icon is added only for one
        // project type, and cadence never gets one.
        if (selectedUnits == 3 || selectedUnits == 13) {
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
                mChart.setDescriptionIcon(ViewHelper.drawableToBitmap(SkinHelper.getDrawableWithColorByAttr(mContext, "computer_clock_20dp", R.attr.colorAttr_enable)));
            }
            mChart.setDescription(GTMapViewer.getInstance().getLocalization("computer_speed"));
        } else if (selectedUnits == 4 || selectedUnits == 12) {
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
                mChart.setDescriptionIcon(ViewHelper.drawableToBitmap(SkinHelper.getDrawableWithColorByAttr(mContext, "computer_heart_rate_20dp", R.attr.colorAttr_enable)));
            }
            mChart.setDescription(GTMapViewer.getInstance().getLocalization("computer_heart_rate"));
        } else if (selectedUnits == 14) {
            mChart.setDescription(GTMapViewer.getInstance().getLocalization("computer_cadence"));
        } else {
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
                mChart.setDescriptionIcon(ViewHelper.drawableToBitmap(SkinHelper.getDrawableWithColorByAttr(mContext, "computer_mountain_20dp", R.attr.colorAttr_enable)));
            }
            mChart.setDescription(GTMapViewer.getInstance().getLocalization("computer_altitude"));
        }

        // This runs after the description is chosen, so these three styles end with no axes and an
        // empty description.
        if (mStyle == STYLE_SPEEDHISTORY || mStyle == STYLE_NEW_RECORDING_METHOD || mStyle == STYLE_STAMINAHISTORY) {
            mChart.getAxisLeft().setEnabled(false);
            mChart.getXAxis().setEnabled(false);
            mChart.setDescription("");
        }

        mChart.setDescriptionColor(mDescriptionColor);
        mChart.setDescriptionOffset(0, mTopOffset);
        // The text size comes from converting the offset back to dp. With the default 20dp offset
        // it is about 20.
        mChart.setDescriptionTextSize(ViewHelper.pxToDp(mTopOffset));

        // set data
        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * The method returns true when there is no chart or no data yet. Otherwise it moves the
     * current-position icon to (1 - getTargetDistRange()) times the entry count. For example, 0.25
     * with 400 entries gives 300. It returns false only when that position is -1 or below.
     */
    public boolean refreshActualPos() {
        if (mChart == null) return true;
        LineData data = mChart.getLineData();
        if (data == null) return true;

        // Index 0 is the single data set built in refreshChartData.
        LineDataSet set = data.getDataSetByIndex(0);
        int xValsSize = set.getEntryCount();

        float pos = (float) (1.0 - mGTMap.getTargetDistRange()) * xValsSize;


        // The trophy is created once, the first time a race is running, and it is fixed at 97% of
        // the entries.
        if (mRaceCupIcon == null && mGTMap.isRaceStarted()) {
            mRaceCupIcon = mChart.addIcon(SkinHelper.getDrawable(getContext(), "fitness_trophy_18dp"));
            mRaceCupIcon.setPosition(xValsSize * 0.97f);
        }

        if (mCurrPosIcon == null) {
            Drawable drawable = SkinHelper.getDrawable(getContext(), "ic_bike_20dp");
            mCurrPosIcon = mChart.addIcon(drawable);
        }
        if (mGTMap.isRaceStarted()) {
            if (mCurrRacePosIcon == null) {
                Drawable drawable = SkinHelper.getDrawable(getContext(), "ic_bike_opponent_20dp");
                mCurrRacePosIcon = mChart.addIcon(drawable);
            }
            // The opponent icon is placed at getRacerPos() times the entry count and is moved only
            // while a race is running.
            mCurrRacePosIcon.setPosition(xValsSize * (float) mGTMap.getRacerPos());
        }

        mCurrPosIcon.setPosition(pos);

        mChart.invalidate();
        return pos > -1;

    }

    /**
     * The battery zero index from the map viewer is used both as the data set's threshold and as
     * the battery icon's position. The icon is created on the first call that finds data.
     */
    public void refreshBatteryIconPos() {
        if (mChart == null) return;
        LineData data = mChart.getLineData();
        if (data == null) return;
        LineDataSet set = data.getDataSetByIndex(0);

        if (mNoBattIcon == null) {
            Drawable drawable = SkinHelper.getDrawable(getContext(), "battery_graph");
            mNoBattIcon = mChart.addIcon(drawable);
        }

        int battPos = mGTMap.getBatteryZeroIdx();
        set.setThreshold(battPos);
        mNoBattIcon.setOnYValue(true);
        mNoBattIcon.setPosition(battPos);
    }

    /**
     * The color setters only store values. The constructor and initChart apply axis, background,
     * fill and grid colors once, and after that only the label, line and description colors reach
     * the chart, on each refreshChartData call.
     */
    public void setChartBackgroundColor(int color)
    {
        mBackgroundColor = color;
    }

    public void setXAxisColor(int color)
    {
        mXAxisColor = color;
    }

    public void setYAxisColor(int color)
    {
        mYAxisColor = color;
    }

    public void setLineColor(int color)
    {
        mLineColor = color;
    }

    public void setFillColor(int color)
    {
        mFillColor = color;
    }

    public void setLabelColor(int color)
    {
        mLabelColor = color;
    }

    public void setDescriptionColor(int color) { mDescriptionColor = color; }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int mGridColor) {
        this.mGridColor = mGridColor;
    }
}
