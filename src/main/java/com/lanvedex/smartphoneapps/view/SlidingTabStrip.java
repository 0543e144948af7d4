/*
 * Draws the tab strip of a sliding tab layout: it holds one TextView per tab as children,
 * recolours their titles and paints a selection marker under or beside the current tab. The pager
 * calls onViewPagerPageChanged while a page scrolls and onPageSelected when a page settles. Both
 * store the tab position and offset in fields that onDraw reads on the next invalidate. Colours
 * come from an optional custom TabColorizer or from the built-in SimpleTabColorizer, which the
 * constructor fills per project type. The FISCHER_APP project type gets a left-pointing triangle
 * beside the title and bold-font switching instead of the sliding underline, bottom border and
 * dividers.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.TypeFaceHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class SlidingTabStrip extends GTViewPager {

    /**
     * Fraction of the strip height used for each divider; onDraw clamps it to 0..1, so 5 becomes 1
     * and dividers span the full height.
     */
    private static final float DEFAULT_DIVIDER_HEIGHT = 5;
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = Color.WHITE;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 2;
    /**
     * Alpha bytes are 0..255 values; 0x26 is 38, so the default bottom border is the theme
     * foreground at roughly 15% opacity.
     */
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 0;
    private static final byte DEFAULT_DIVIDER_COLOR_ALPHA = 0x20;
    private static final int DEFAULT_DIVIDER_THICKNESS_DIPS = 0;

    private final int mBottomBorderThickness;
    private final Paint mBottomBorderPaint;

    private final int mSelectedIndicatorThickness;
    private final Paint mSelectedIndicatorPaint;

    private final Paint mDividerPaint;
    private final float mDividerHeight;

    /**
     * Both positions stay -1 in the layout editor, where the constructor skips initialisation; -1
     * means nothing selected yet and tells the change handlers to take the first position they
     * receive.
     */
    private int mSelectedPosition = -1;
    private int mCurrentPosition = -1;
    /**
     * Scroll fraction from mCurrentPosition toward the next tab, 0 when settled; onDraw uses it to
     * slide and blend the indicator.
     */
    private float mCurrentOffset;

    private final int mDefaultBottomBorderColor;

    /**
     * The default colorizer also supplies title and highlight colours, which changeTitleColor
     * always reads, even while a custom colorizer drives the indicator and dividers.
     */
    private final SimpleTabColorizer mDefaultTabColorizer;
    private SlidingTabLayout.TabColorizer mCustomTabColorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; clearing this flag makes the indicator, border and
        // dividers paint.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        // Resolves the theme's foreground colour so the bottom border can be a faint tint of it.
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int themeForegroundColor = outValue.data;

        mDefaultTabColorizer = new SimpleTabColorizer();

        // In edit mode the colour arrays stay unset and positions stay -1, so the selection and
        // per-project colours apply only at run time.
        if (!isInEditMode()) {
            mCurrentPosition = 0;
            mSelectedPosition = 0;

            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
                mDefaultTabColorizer.setIndicatorColors(SkinHelper.getSelectedColor(context, R.color.color_dark, R.color.color_main_dark));
                mDefaultTabColorizer.setHighlightColors(SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_main_dark));
                mDefaultTabColorizer.setTitleColors(SkinHelper.getSelectedColor(context, R.color.color_dark, R.color.color_lightgrey_dark));
            } else if(ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                mDefaultTabColorizer.setIndicatorColors(SkinHelper.getSelectedColor(context, R.color.color_network_statusbar, R.color.color_network_statusbar));
                mDefaultTabColorizer.setHighlightColors(SkinHelper.getSelectedColor(context, R.color.color_text_lightgrey, R.color.color_text_lightgrey));
                mDefaultTabColorizer.setTitleColors(SkinHelper.getSelectedColor(context, R.color.color_gray, R.color.color_gray));
            } else if(ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                mDefaultTabColorizer.setIndicatorColors(SkinHelper.getSelectedColor(context, R.color.color_main, R.color.color_main));
                mDefaultTabColorizer.setHighlightColors(SkinHelper.getSelectedColor(context, R.color.color_black, R.color.color_black));
                mDefaultTabColorizer.setTitleColors(SkinHelper.getSelectedColor(context, R.color.color_black, R.color.color_black));
            } else {
                mDefaultTabColorizer.setIndicatorColors(SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_main_dark));
                mDefaultTabColorizer.setHighlightColors(SkinHelper.getSelectedColor(context, R.color.color_white, R.color.color_main_dark));
                mDefaultTabColorizer.setTitleColors(SkinHelper.getSelectedColor(context, R.color.color_dark, R.color.color_text_lightgrey));
            }
            // A single colour 0 is fully transparent, so every divider is invisible unless
            // setDividerColors supplies others.
            mDefaultTabColorizer.setDividerColors(0);
        }

        // The thickness is 0 dp, so the bottom border rectangle has no height and the divider
        // paint gets stroke width 0, which Android draws as a one-pixel hairline.
        final float thickness = DEFAULT_DIVIDER_THICKNESS_DIPS;

        mDefaultBottomBorderColor = setColorAlpha(themeForegroundColor,
                DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

        mBottomBorderThickness = (int) (thickness * density);
        mBottomBorderPaint = new Paint();
        mBottomBorderPaint.setColor(mDefaultBottomBorderColor);

        // Dips to pixels: 2 dp at density 3.0 gives a 6 px underline.
        mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS
                * density);
        mSelectedIndicatorPaint = new Paint();

        mDividerHeight = DEFAULT_DIVIDER_HEIGHT;
        mDividerPaint = new Paint();
        mDividerPaint.setStrokeWidth((int) (thickness * density));
    }

    /**
     * A custom colorizer overrides the default one in onDraw for the indicator and dividers only;
     * passing null returns to the defaults.
     */
    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        mCustomTabColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Only the indicator colours change; title and highlight colours keep their per-project
     * values.
     */
    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        mCustomTabColorizer = null;
        mDefaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        mCustomTabColorizer = null;
        mDefaultTabColorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * Called during scrolling with the left-hand page and its scroll fraction; on the first call
     * after a -1 selection it also selects and highlights that tab.
     */
    public void onViewPagerPageChanged(int position, float positionOffset) {

        if (mSelectedPosition == -1) {
            mSelectedPosition = position;
            changeTitleColor(position, position);
        }

        // Restores the light font on the previous current tab and bolds the new one; with
        // lastSelected equal to position the same tab gets both changes.
        if(ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            changeTitleStyle(mCurrentPosition, position);
        }

        mCurrentPosition = position;
        mCurrentOffset = positionOffset;
        invalidate();
    }

    /**
     * Recolours the old selection with its title colour and the new one with its highlight colour,
     * then remembers the new position for the next change.
     */
    public void onPageSelected(int position) {
        if (mSelectedPosition == -1) {
            mSelectedPosition = position;
        }

        changeTitleColor(mSelectedPosition, position);
        mSelectedPosition = position;
        invalidate();
    }

    /**
     * Children are cast to TextView, so every child of this strip must be one; positions past the
     * child count give null and are skipped.
     */
    private void changeTitleColor(int lastSelected, int selected) {

        if(lastSelected != -1) {
            TextView tmp = (TextView) this.getChildAt(lastSelected);
            if (tmp != null) {
                tmp.setTextColor(mDefaultTabColorizer.getTitleColor(lastSelected));
            }
        }

        TextView tmp = (TextView) this.getChildAt(selected);
        if (tmp != null) {
            tmp.setTextColor(mDefaultTabColorizer.getHighlightColor(selected));
        }
    }

    private void changeTitleStyle(int lastSelected, int selected) {
        if(lastSelected != -1) {
            TextView tmp = (TextView) this.getChildAt(lastSelected);
            if (tmp != null) {
                // Finds the font resource by name in the current activity's package and passes
                // Typeface.DEFAULT along with its id to the typeface helper.
                tmp.setTypeface(TypeFaceHelper.getInstance().getTypeface(getResources().getIdentifier("open_sans_condensed_light", "font", ApplicationBase.getAppInstance().getActivity().getPackageName()), Typeface.DEFAULT));
            }
        }

        TextView tmp = (TextView) this.getChildAt(selected);
        if (tmp != null) {
            // Adds bold to the tab's current typeface rather than loading a separate font.
            tmp.setTypeface(tmp.getTypeface(), Typeface.BOLD);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int tabCount = getChildCount();
        // Clamps the divider fraction to 0..1 before scaling, e.g. 5 becomes 1, so on a 120 px
        // strip each divider is 120 px tall.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, mDividerHeight), 1f) * height);
        // A custom colorizer, when set, replaces the default for every colour read in this method.
        final SlidingTabLayout.TabColorizer tabColorizer = mCustomTabColorizer != null
                ? mCustomTabColorizer
                : mDefaultTabColorizer;

        // This branch draws only a triangle beside the current tab's title, with no underline,
        // border or dividers.
        if(ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            TextView tab = (TextView) getChildAt(mCurrentPosition);
            if(tab != null) {

                final int color = tabColorizer.getIndicatorColor(mCurrentPosition);
                mSelectedIndicatorPaint.setColor(color);

                Rect bounds = new Rect();
                Paint textPaint = tab.getPaint();

                String text;

                // Single-line titles centre the triangle vertically; the width is measured on the
                // upper-cased text, matching how the title is shown.
                if(!tab.getText().toString().contains("\n")) {
                    text = tab.getText().toString().toUpperCase();
                    textPaint.getTextBounds(text, 0, tab.getText().length(), bounds );

                    // Gap between the tab edge and its centred text; the triangle sits 5 dp left
                    // of the text. With equal-width tabs of 200 px, 120 px of text and position 1,
                    // x = 40 - 5 dp + 200.
                    float leftPadding = (tab.getWidth() - bounds.width())/2f;
                    drawFischerTabTriangle(canvas, color, leftPadding - ViewHelper.dpToPx(5) + (tab.getWidth() * mCurrentPosition), height / 2);
                } else {
                    // Multi-line titles measure only the first line and place the triangle 14 dp
                    // from the top, beside that line.
                    text = tab.getText().toString().toUpperCase();
                    text = text.substring(0, text.indexOf("\n"));

                    textPaint.getTextBounds( text, 0, text.length(), bounds);

                    float leftPadding = (tab.getWidth() - bounds.width())/2f;
                    drawFischerTabTriangle(canvas, color, leftPadding - ViewHelper.dpToPx(5) + (tab.getWidth() * mCurrentPosition), ViewHelper.dpToPx(14));
                }
            }
        } else {

            if (tabCount > 0) {

                final View selectedTitle = getChildAt(mCurrentPosition);
                if(selectedTitle != null) {
                    int selectedLeft = selectedTitle.getLeft();
                    int selectedRight = selectedTitle.getRight();
                    int color = tabColorizer.getIndicatorColor(mCurrentPosition);

                    // Offset 0 or the last tab means no slide; otherwise the indicator moves
                    // toward the next tab.
                    if (mCurrentOffset > 0f && mCurrentPosition < getChildCount() - 1) {
                        int nextColor = tabColorizer.getIndicatorColor(mCurrentPosition + 1);
                        if (color != nextColor) {
                            // blendColors returns its first argument at ratio 1, so the colour
                            // shifts toward the next tab's colour as the offset grows; at 0.25 it
                            // is a quarter of the way.
                            color = blendColors(nextColor, color, mCurrentOffset);
                        }

                        // Draw the selection partway between the tabs
                        View nextTitle = getChildAt(mCurrentPosition + 1);
                        // Linear interpolation of both edges: current tab 0..100, next 100..200
                        // and offset 0.25 give left 25 and right 125.
                        selectedLeft = (int) (mCurrentOffset * nextTitle.getLeft() +
                                (1.0f - mCurrentOffset) * selectedLeft);
                        selectedRight = (int) (mCurrentOffset * nextTitle.getRight() +
                                (1.0f - mCurrentOffset) * selectedRight);
                    }

                    mSelectedIndicatorPaint.setColor(color);

                    canvas.drawRect(selectedLeft, height - mSelectedIndicatorThickness, selectedRight,
                            height, mSelectedIndicatorPaint);

                    // Centres an upward triangle on the indicator, with its base 2 px below the
                    // underline's top edge so the two shapes overlap.
                    drawTriangle(canvas, color, (selectedLeft + ((selectedRight - selectedLeft)/2)), height - mSelectedIndicatorThickness + 2);

                    // Reapplies the highlight colour to the selected title on every draw, again
                    // from the default colorizer.
                    TextView tmp = (TextView) this.getChildAt(mSelectedPosition);
                    if (tmp != null) {
                        tmp.setTextColor(mDefaultTabColorizer.getHighlightColor(mSelectedPosition));
                    }
                }
            }

            // Draw the bottom border
            canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height,
                    mBottomBorderPaint);

            // Draw the dividers
            final int dividerTop = (height - dividerHeightPx) / 2;

            // Draws one vertical divider at the right edge of each tab, centred vertically, each
            // coloured by its position.
            for (int i = 0; i < tabCount; i++) {
                View child = getChildAt(i);
                mDividerPaint.setColor(tabColorizer.getDividerColor(i));
                canvas.drawLine(child.getRight(), dividerTop, child.getRight(),
                        dividerTop + dividerHeightPx, mDividerPaint);
            }
        }
    }

    /**
     * Builds an upward-pointing filled triangle: a 10 dp base centred on xPos at yPos and an apex
     * 6.3 dp above; a new Paint and Path are created on each call.
     */
    private void drawTriangle(Canvas canvas, int color, float xPos, float yPos) {
        Paint p = new Paint();
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        PointF pointYellow = new PointF(xPos - ViewHelper.dpToPx(5f), yPos);
        PointF pointOrange = new PointF(xPos + ViewHelper.dpToPx(5f), yPos);
        PointF pointBlue = new PointF(xPos, yPos - ViewHelper.dpToPx(6.3f));
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(pointYellow.x, pointYellow.y);
        path.lineTo(pointOrange.x, pointOrange.y);
        path.lineTo(pointBlue.x, pointBlue.y);
        path.lineTo(pointYellow.x, pointYellow.y);
        path.close();
        canvas.drawPath(path, p);
    }

    /**
     * Builds a left-pointing filled triangle: a vertical 16 dp base at xPos centred on yPos and a
     * tip 11.313 dp to its left.
     */
    private void drawFischerTabTriangle(Canvas canvas, int color, float xPos, float yPos) {
        Paint p = new Paint();
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        PointF pointYellow = new PointF(xPos, yPos + ViewHelper.dpToPx(8f));
        PointF pointOrange = new PointF(xPos, yPos - ViewHelper.dpToPx(8f));
        PointF pointBlue = new PointF(xPos - ViewHelper.dpToPx(11.313f), yPos);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(pointYellow.x, pointYellow.y);
        path.lineTo(pointOrange.x, pointOrange.y);
        path.lineTo(pointBlue.x, pointBlue.y);
        path.lineTo(pointYellow.x, pointYellow.y);
        path.close();
        canvas.drawPath(path, p);
    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int setColorAlpha(int color, byte alpha) {
        // Keeps the RGB channels of color and replaces only its alpha.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        // Alpha is dropped and the result is opaque; with red values 200 and 100 at ratio 0.25 the
        // red channel is 200*0.25 + 100*0.75 = 125.
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Holds four colour arrays that repeat per position; each array must be set and non-empty
     * before its getter runs, since a null array fails and an empty one makes the modulo divide by
     * zero.
     */
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] mTitleColors;
        private int[] mIndicatorColors;
        private int[] mHighlightColors;
        private int[] mDividerColors;

        @Override
        public final int getTitleColor(int position) {
            // Colours cycle: with two colours, position 3 reads index 1.
            return mTitleColors[position % mTitleColors.length];
        }

        @Override
        public final int getIndicatorColor(int position) {
            return mIndicatorColors[position % mIndicatorColors.length];
        }

        @Override
        public final int getHighlightColor(int position) {
            return mHighlightColors[position % mHighlightColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return mDividerColors[position % mDividerColors.length];
        }

        void setTitleColors(int... colors) {
            mTitleColors = colors;
        }

        void setIndicatorColors(int... colors) {
            mIndicatorColors = colors;
        }

        void setHighlightColors(int... colors) {
            mHighlightColors = colors;
        }

        void setDividerColors(int... colors) {
            mDividerColors = colors;
        }
    }

    /**
     * Always reads the default colorizer, even when a custom one is set.
     */
    public int getTitleColor(int position) {
        return mDefaultTabColorizer.getTitleColor(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With three or fewer tabs the strip neither handles nor intercepts touches, so the events
        // pass on to its children or parent; with more tabs the pager base class handles them.
        return this.getChildCount() > 3 ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.getChildCount() > 3 ? super.onInterceptTouchEvent(ev) : false;
    }
}
