/*
 * Supplies app-specific configuration to the SmartphoneLineChartView base by writing into fields
 * it inherits. readAttributes copies XML attributes into those fields, including the chart style
 * ordinal. setParametersByStyle then switches on that style to choose skin colors, grid and axis
 * flags, shader parameters and title formatting, so the attribute read has to happen first for an
 * XML-declared style to take effect. setChartIcon and getChartMarkerDrawable turn skin resource
 * names into the bitmap and drawables the chart uses.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.helper.ChartHelper;
import com.lanvedex.mapviewer.view.chart.SmartphoneLineChartView;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.TypeFaceHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

/**
 * Holds no state of its own; every setting is an inherited field that the methods below assign.
 */
public class GTLineChartView extends SmartphoneLineChartView {
    /**
     * Without attributes, the chain ends at the three-argument constructor with a null
     * AttributeSet and default style 0.
     */
    public GTLineChartView(Context context) {
        this(context, null);
    }

    public GTLineChartView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GTLineChartView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Goes straight to a separate base constructor that takes the preview flag, bypassing the
     * attribute-based chain above.
     */
    public GTLineChartView(Context context, boolean isChartPreview) {
        super(context, isChartPreview);
    }

    protected void readAttributes(AttributeSet attributeSet) {
        // No default style attribute or resource is given, so only the AttributeSet and the theme
        // supply values. The numeric indices below are positions in the
        // R.styleable.GTLineChartView array and must follow its declaration order.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.GTLineChartView, 0, 0);
        try {
            // The integer is used as an ordinal into ChartStyleTypeEnum.values(). The default 6
            // selects the seventh constant, and a value at or beyond the constant count throws
            // ArrayIndexOutOfBoundsException, which still reaches the finally block.
            this.mChartStyleType = ChartHelper.ChartStyleTypeEnum.values()[typedArray.getInt(10, 6)];
            this.mChartDataSourceType = typedArray.getInt(5, -1);
            // getDimension returns pixels as a float and the cast truncates, so 12.7 becomes 12.
            // When the attribute is absent, the offset is 5 dp converted by GTUtils.dpToPx.
            this.mChartOffsetTop = (int) typedArray.getDimension(12, GTUtils.dpToPx(5.0f));
            this.mAdditionalBottomPaddig = typedArray.getFloat(0, 0.0f);
            this.mFadeOutLength = typedArray.getFloat(6, 0.0f);
            this.mBackgroundAlpha = typedArray.getFloat(4, 1.0f);
            // When the attribute is missing, the field's current value is run through dpToPx as
            // the default. When it is present, its float is stored unconverted. The bottom offset
            // on the next line behaves the same way.
            this.mGridBoundTopOffset = typedArray.getFloat(8, GTUtils.dpToPx(this.mGridBoundTopOffset));
            this.mGridBoundBottomOffset = typedArray.getFloat(7, GTUtils.dpToPx(this.mGridBoundBottomOffset));
            // Sizes default to 12 sp for axis labels and 20 sp for the title, converted to whole
            // pixels.
            this.mAxisLabelTextSize = typedArray.getDimensionPixelSize(3, GTUtils.spToPx(12.0f));
            this.mTitleTextSize = typedArray.getDimensionPixelSize(11, GTUtils.spToPx(20.0f));
            // -1 records that no resource was given.
            this.mAdjustTitleXRes = typedArray.getResourceId(1, -1);
            this.mAutoHide = typedArray.getBoolean(2, false);
            // Unlike the other attributes, this one is applied through the setter rather than
            // stored in a field.
            setUpdatable(typedArray.getBoolean(13, false));
            // The attribute holds a localization key, not display text. Without it the key
            // no_chart_data is used, and the looked-up text is upper-cased with the default
            // locale.
            String string = typedArray.getString(9);
            if (string == null) {
                string = "no_chart_data";
            }
            this.mNoDataText = GTMapViewer.getInstance().getLocalization(string).toUpperCase();
        } finally {
            // Recycling in finally returns the TypedArray even when a lookup above throws.
            typedArray.recycle();
        }
    }

    protected void setChartIcon() {
        // Only the default branch exists, so every value type gets the same icon: the mountain
        // drawable tinted by the theme's colorAttr_enable and converted to a bitmap.
        switch (this.mChartValueType) {
            default:
                this.mChartIcon = GTUtils.drawableToBitmap(SkinHelper.getDrawableWithColorByAttr(getContext(), "computer_mountain_20dp", R.attr.colorAttr_enable));
        }
    }

    protected void setParametersByStyle(Context context) {
        // Starting from an empty string means the two FISCHER styles turn a null title into ""
        // instead of leaving it null.
        String str = "";
        // Each case assigns only some fields, and anything a case leaves out keeps its earlier
        // value. Flags set true in one style, such as the erase-fill and Y-grid flags of
        // TAHUNA_LINE_COLORED, are therefore not cleared if the method later runs for another
        // style. Styles without a case change only the battery-empty line color at the end.
        switch (this.mChartStyleType) {
            case CONTI_LINE_COLORED:
                // In each getSelectedColor call, SkinHelper picks one of the two color resources
                // passed to it.
                this.mChartBackgroundColor = SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_grey_dark);
                this.mAxisYColor = SkinHelper.getSelectedColor(context, R.color.color_main, R.color.color_darkgrey_dark);
                this.mAxisXColor = SkinHelper.getSelectedColor(context, R.color.color_dark, R.color.color_black);
                this.mFillColor = SkinHelper.getSelectedColor(context, R.color.color_lightgrey_dark, R.color.color_black);
                this.mAxisXLabelColor = SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_lightgrey_dark);
                this.mAxisYLabelColor = SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_lightgrey_dark);
                this.mDescriptionColor = SkinHelper.getSelectedColor(context, R.color.color_dark, R.color.color_lightgrey_dark);
                this.mLineColor = SkinHelper.getSelectedColor(context, R.color.color_dark, R.color.color_main_dark);
                // A color int of 0 is fully transparent, so the grid is not visible in this style;
                // the same holds for every zero color below.
                this.mGridColor = 0;
                // Both CONTI styles use identical shader parameters. Styles that assign none keep
                // whatever mGTShaderParams held before.
                this.mGTShaderParams = new GTShaderParams(true, false, 20, 4, 0, 0);
                break;
            case CONTI_LINE_GREY:
                this.mChartBackgroundColor = SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_black);
                this.mAxisYColor = SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_black);
                this.mAxisXColor = SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_black);
                this.mFillColor = SkinHelper.getSelectedColor(context, R.color.color_lightgrey_dark, R.color.color_midgrey);
                this.mAxisXLabelColor = SkinHelper.getSelectedColor(context, R.color.color_dark, R.color.color_lightgrey_dark);
                this.mAxisYLabelColor = SkinHelper.getSelectedColor(context, R.color.color_dark, R.color.color_lightgrey_dark);
                this.mDescriptionColor = SkinHelper.getSelectedColor(context, R.color.color_dark, R.color.color_lightgrey_dark);
                this.mLineColor = SkinHelper.getSelectedColor(context, R.color.color_dark, R.color.color_main_dark);
                this.mGridColor = 0;
                this.mGTShaderParams = new GTShaderParams(true, false, 20, 4, 0, 0);
                break;
            case TAHUNA_LINE_COLORED:
                this.mEreaseFillFromBackground = true;
                this.mIsEnableGridY = true;
                // An alpha is applied on top of the skin-chosen color: 150 for background and
                // grid, 128 for the fill.
                this.mChartBackgroundColor = ViewHelper.setAlpha(SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_grey_dark), 150);
                this.mAxisYColor = SkinHelper.getSelectedColor(context, R.color.color_main, R.color.color_main_dark);
                this.mAxisXColor = SkinHelper.getSelectedColor(context, R.color.color_black, R.color.color_dashboard_grey_dark);
                this.mFillColor = ViewHelper.setAlpha(SkinHelper.getSelectedColor(context, R.color.color_main, R.color.color_grey_128), 128);
                this.mAxisXLabelColor = SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_lightgrey);
                this.mAxisYLabelColor = SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_lightgrey);
                this.mDescriptionColor = SkinHelper.getSelectedColor(context, R.color.color_dark, R.color.color_lightgrey_dark);
                this.mLineColor = SkinHelper.getSelectedColor(context, R.color.color_dark, R.color.color_main_dark);
                this.mGridColor = ViewHelper.setAlpha(SkinHelper.getSelectedColor(context, R.color.color_lightgrey_dark, R.color.color_lightgrey_dark), 150);
                this.mIsEnableTitleIcon = false;
                break;
            case TAHUNA_LINE_GREY:
                // This style and the next three leave background and both axes transparent, so
                // only fill, line and labels show.
                this.mChartBackgroundColor = 0;
                this.mAxisXColor = 0;
                this.mAxisYColor = 0;
                this.mFillColor = SkinHelper.getSelectedColor(context, R.color.color_lightgrey_dark, R.color.color_midgrey);
                // Only this style and FISCHER_LINE_COLORED set a separate track fill color.
                this.mFillColorTrack = SkinHelper.getSelectedColor(context, R.color.color_dashboard_grey, R.color.color_grey_dark);
                this.mAxisXLabelColor = SkinHelper.getSelectedColor(context, R.color.color_black, R.color.color_lightgrey_dark);
                this.mAxisYLabelColor = SkinHelper.getSelectedColor(context, R.color.color_black, R.color.color_lightgrey_dark);
                this.mDescriptionColor = SkinHelper.getSelectedColor(context, R.color.color_black, R.color.color_lightgrey_dark);
                this.mLineColor = SkinHelper.getSelectedColor(context, R.color.color_black, R.color.color_main_dark);
                this.mGridColor = 0;
                this.mIsEnableTitleIcon = false;
                break;
            case TAHUNA_LINE_SPEEDOMETER:
                // Besides the transparent colors, axes and both grids are switched off and the
                // title size is set to 0, leaving only the filled line. Label and description
                // colors are not assigned here.
                this.mChartBackgroundColor = 0;
                this.mAxisXColor = 0;
                this.mAxisYColor = 0;
                this.mIsEnableAxisX = false;
                this.mIsEnableAxisY = false;
                this.mFillColor = SkinHelper.getSelectedColor(context, R.color.color_lightgrey_dark, R.color.color_midgrey);
                this.mLineColor = SkinHelper.getSelectedColor(context, R.color.color_dark, R.color.color_main_dark);
                this.mGridColor = 0;
                this.mIsEnableTitleIcon = false;
                this.mIsEnableAxisX = false;
                this.mIsEnableAxisY = false;
                this.mIsEnableGridX = false;
                this.mIsEnableGridY = false;
                this.mTitleTextSize = 0;
                break;
            case TRANZX_LINE_COLOR:
                this.mChartBackgroundColor = 0;
                this.mAxisXColor = 0;
                this.mAxisYColor = 0;
                this.mFillColor = SkinHelper.getSelectedColor(context, R.color.color_lightgrey_dark, R.color.color_transparent_light_gray);
                this.mAxisXLabelColor = SkinHelper.getSelectedColor(context, R.color.color_midgrey, R.color.color_lightgrey_dark);
                this.mAxisYLabelColor = SkinHelper.getSelectedColor(context, R.color.color_midgrey, R.color.color_lightgrey_dark);
                this.mDescriptionColor = SkinHelper.getSelectedColor(context, R.color.color_midgrey, R.color.color_lightgrey_dark);
                this.mLineColor = SkinHelper.getSelectedColor(context, R.color.color_main, R.color.color_lightgrey_dark);
                this.mGridColor = 0;
                this.mIsEnableTitleIcon = false;
                break;
            // No line color is assigned here, so the line keeps the color it had before this call.
            case TRANZX_LINE_TRANSPARENT:
                this.mChartBackgroundColor = 0;
                this.mAxisXColor = 0;
                this.mAxisYColor = 0;
                this.mFillColor = ViewHelper.setAlpha(SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_white), 128);
                this.mAxisXLabelColor = SkinHelper.getSelectedColor(context, R.color.color_midgrey, R.color.color_lightgrey_dark);
                this.mAxisYLabelColor = SkinHelper.getSelectedColor(context, R.color.color_midgrey, R.color.color_lightgrey_dark);
                this.mDescriptionColor = SkinHelper.getSelectedColor(context, R.color.color_midgrey, R.color.color_lightgrey_dark);
                this.mGridColor = 0;
                this.mIsEnableTitleIcon = false;
                break;
            case FISCHER_LINE_COLORED:
                this.mChartBackgroundColor = 0;
                this.mAxisXColor = 0;
                this.mAxisYColor = SkinHelper.getSelectedColor(context, R.color.color_main, R.color.color_main_dark);
                this.mFillColor = SkinHelper.getSelectedColor(context, R.color.color_main, R.color.color_midgrey);
                this.mAxisXLabelColor = SkinHelper.getSelectedColor(context, R.color.color_main, R.color.color_lightgrey_dark);
                this.mAxisYLabelColor = SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_lightgrey_dark);
                this.mDescriptionColor = SkinHelper.getSelectedColor(context, R.color.color_gray, R.color.color_lightgrey_dark);
                this.mLineColor = SkinHelper.getSelectedColor(context, R.color.color_main, R.color.color_main_dark);
                this.mFillColorTrack = SkinHelper.getSelectedColor(context, R.color.color_chart_track, R.color.color_chart_track);
                this.mGridColor = 0;
                this.mGTShaderParams = new GTShaderParams(true, true, 15, 2, 64, 38);
                this.mOverlapXAxis = true;
                // OUTLINE_THICKNESS comes from the base class; this is the only style that sets a
                // Y-axis padding.
                this.mYAxisPadding = OUTLINE_THICKNESS;
                this.mIsEnableTitleIcon = false;
                // The title is upper-cased here and mTitleUpperCase is also set. Running the
                // method again on an already upper-cased title leaves it unchanged.
                if (this.mChartTitle != null) {
                    str = this.mChartTitle.toUpperCase();
                }
                this.mChartTitle = str;
                this.mTitleUpperCase = true;
                // Loads the condensed font by asset path through TypeFaceHelper, passing
                // Typeface.DEFAULT along with it.
                this.mTextTypeFace = TypeFaceHelper.getInstance().getTypeface("fonts/open_sans_condensed_light.ttf", Typeface.DEFAULT);
                break;
            case FISCHER_LINE_INVERSE_COLORED:
                this.mChartBackgroundColor = 0;
                this.mAxisXColor = 0;
                this.mAxisYColor = SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_white);
                this.mFillColor = SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_white);
                this.mAxisXLabelColor = SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_white);
                this.mAxisYLabelColor = SkinHelper.getSelectedColor(context, R.color.color_black, R.color.color_black);
                this.mDescriptionColor = SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_white);
                this.mLineColor = SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_white);
                this.mGridColor = 0;
                this.mGTShaderParams = new GTShaderParams(true, true, 15, 2, 128, 0);
                this.mOverlapXAxis = true;
                this.mIsEnableTitleIcon = false;
                if (this.mChartTitle != null) {
                    str = this.mChartTitle.toUpperCase();
                }
                this.mChartTitle = str;
                this.mTitleUpperCase = true;
                this.mTextTypeFace = TypeFaceHelper.getInstance().getTypeface("fonts/open_sans_condensed_light.ttf", Typeface.DEFAULT);
                // Turns off axis drawing for the empty-chart state, so mGTEmptyChartParams must
                // already exist when this style is applied.
                this.mGTEmptyChartParams.mDrawAxis = false;
                break;
        }
        // Runs after the switch for every style, including those without a case.
        this.mLineColorBatteryEmpty = context.getResources().getColor(R.color.color_chart_no_battery);
    }

    protected Drawable getChartMarkerDrawable(ChartMarkerTypes chartMarkerTypes) {
        String resourceName = null;
        // Four marker types get their own drawable name; any other type leaves the name null.
        switch (chartMarkerTypes) {
            case OPPONENT_POS:
                resourceName = "ic_bike_opponent_20dp";
                break;
            case NO_BATTERY_POS:
                resourceName = "battery_graph";
                break;
            case RACE_MARKER:
                resourceName = "fitness_trophy_18dp";
                break;
            case TRACK_START_POS:
                resourceName = "trackstart_flag";
                break;
        }
        // A null name means an unlisted marker type, which falls back to the bike icon.
        if (resourceName == null) {
            resourceName = "ic_bike_20dp";
        }
        // The drawable is looked up by name through the skin.
        return SkinHelper.getDrawable(getContext(), resourceName);
    }
}
