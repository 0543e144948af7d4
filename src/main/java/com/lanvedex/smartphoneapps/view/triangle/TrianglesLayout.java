/*
 * Arranges triangle tiles in two staggered columns, stacked down the screen in portrait and across
 * it in landscape, and moves the view's own XML children into them. The constructor builds the
 * empty triangle lists from attributes, onAttachedToWindow fills them and adds them after a
 * background view, and onLayout sizes and positions every triangle from the current bounds. Each
 * recalculation then rebuilds the polygon under the first visible triangles, reports its corners
 * to listeners, filters touches with it for the shadow background and exposes it as a path.
 * Animated hiding runs per-child animations and defers the real hide until they end.
 */
package com.lanvedex.smartphoneapps.view.triangle;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

import java.util.ArrayList;

/**
 * Class representing a number of cropped triangle layouts arranged in two overlapping columns.
 */
public class TrianglesLayout extends ConstraintLayout {

    /**
     * Listeners may stay null; every call site checks for null before notifying.
     */
    private TrianglesIntersectionChangeHandler mTrianglesIntersectionChangeHandler = null;
    private TriangleMeasureCallback mTriangleMeasureCallback = null;
    private TrianglesAnimationHandler mTrianglesAnimationHandler = null;

    private static final String TAG = TrianglesLayout.class.getSimpleName();

    /**
     * Reference size and margins in px. calculatePeakMargin and calculateSideMargin scale a margin
     * by the ratio of the real size to these, e.g. a 771 px wide triangle gets 771 / 302 * 9 ≈ 23
     * px.
     */
    private static final float ORIGINAL_TRIANGLE_HEIGHT_PX=(float)254.0;
    private static final float ORIGINAL_TRIANGLE_WITH_PX=(float)302.0;
    private static final float ORIGINAL_TRIANGLE_MARGIN_TOP_PX=(float)7.0;
    private static final float ORIGINAL_TRIANGLE_MARGIN_LEFT_PX=(float)9.0;

    /**
     * Ordinals are stored in mBackground straight from the integer background attribute, so
     * attribute values must follow this order from 0 to 3; addBackgroundView indexes values() with
     * them.
     */
    public enum Background {
        NONE,
        SHADOW,
        MAIN_WITH_LOGO,
        MAIN
    }

    /**
     * Receives the triangle width and height in px each time initSizes runs, which is on every
     * recalculating layout pass.
     */
    public interface TriangleMeasureCallback {
        void onTriangleSizeMeasured(int triangleWidth, int triangleHeight);
    }

    /**
     * onInterSectionChanged gets the meeting point of the two columns' leading edges with y
     * measured up from the bottom; onTopLeftTrianglePositionChanged gets the landscape point where
     * the first left triangle's edge line meets the bottom. Both fire only when the value differs
     * from the last one sent.
     */
    public interface TrianglesIntersectionChangeHandler {

        void onInterSectionChanged(PointF intersection);

        void onTopLeftTrianglePositionChanged(PointF position);
    }

    /**
     * onTrianglesClose fires when the last close animation ends, just before the view really
     * hides; onTrianglesOpen fires as soon as the open animations are started.
     */
    public interface TrianglesAnimationHandler {

        void onTrianglesClose();

        void onTrianglesOpen();
    }

    /**
     * Space along the column axis before the first row: every triangle position adds it and the
     * used-area points subtract it again. Reading resources here works because field initializers
     * run after the super constructor.
     */
    private final float TOP_OFFSET = getResources().getDimension(R.dimen.triangle_layout_top_offset);
    private final int COLUMN_COUNT = 2;

    /**
     * Longest column from the attributes, taken before mSizeLeft gets its extra triangle; it sets
     * how many rows the available length is divided by.
     */
    private int mMaxTriangleCountOneSide = 3;
    /**
     * A column steps by 0.7 of a triangle, so neighbours overlap by 0.3; the other column is
     * shifted by half a step (0.35) so its tips sit between them. TRIANGLE_WIDTH_OVERLAP is what
     * getHeightOverlap reports in landscape.
     */
    private final float TRIANGLE_HEIGHT_OVERLAP = (float) 0.3;
    private final float TRIANGLE_HEIGHT_OVERLAP_TRANSLATION = 0.35000002F;
    private final float TRIANGLE_HEIGHT_VISIBLE = (float) 0.7;
    private final float TRIANGLE_WIDTH_OVERLAP = (float) 0.6;
    /**
     * Added to the overflow share when the layout has an extra button, and also the fraction of a
     * triangle by which the last left triangle is pulled back.
     */
    private final float OVERFLOW_FOR_ADDITIONAL_BUTTON = (float) 0.06;
    private final float TOP_TRIANGLE_HEIGHT = (float) 0.1875;
    private final float TOP_TRIANGLE_WIDTH = (float) 0.77;
    private final int TOP_TRIANGLE_MARGIN = -20;
    private final float BOTTOM_TRIANGLE_OFFEST = (float) -0.1;

    /**
     * Background ordinal; besides choosing the background view it switches on touch filtering
     * (SHADOW) and the longer animation timing (MAIN_WITH_LOGO).
     */
    private int mBackground = TrianglesLayout.Background.NONE.ordinal();
    /**
     * After parsing mSizeLeft is one more than its attribute. These counts also fix child indexes:
     * right triangles sit at 1..mSizeRight and left ones follow.
     */
    private int mSizeLeft = 0;
    private int mSizeRight = 0;

    /**
     * Share of the last triangle allowed to run past the end, plus the extra-button share if set;
     * the default 0.3 means 0.7 of the last triangle must fit.
     */
    private float mOverflowHeightPercentage = 0;
    /**
     * Offset before the first row in px: size * (1 - percentage), or size * percentage when the
     * percentage is negative. E.g. 1000 px and 0.8 give 200 px, and the default 1 gives 0.
     */
    private float mConstraintHeight = 0;
    private float mConstraintHeightPercentage = 1;

    /**
     * Only the right column's last drawable depends on this; the left column always ends with the
     * blue drawable.
     */
    private boolean mLastRightTriangleBlue = false;
    /**
     * Decides whether the shifted column sits half a step after or before the other one, and
     * whether one row less is counted when dividing the length.
     */
    private boolean mRightTrianglesOnTop = true;
    private boolean mAnimated = false;
    private boolean mLayoutAdded = false;

    /**
     * Px line across the landscape used area above which the area is cut off; 0 means no cut.
     */
    private float mTriangleShadowClip = 0;

    /**
     * Child 0 once attached: a TriangleShadowBackground for SHADOW, otherwise a plain
     * RelativeLayout.
     */
    private RelativeLayout mBackgroundLayout = null;
    private ImageView mLogoImage = null;

    private int mTriangleWidth;
    private int mTriangleHeight;
    private double mTriangleAngle;

    private ArrayList<CroppedTriangleLayout> mLayoutsLeft;
    private ArrayList<CroppedTriangleLayout> mLayoutsRight;

    /**
     * The original XML children, handed to triangles in order: first the left column, then the
     * right.
     */
    private ArrayList<View> mContents;
    /**
     * Vertices of the polygon under the first visible triangles, rebuilt by calculateUsedArea and
     * read by getShadowPath and isInUsedArea.
     */
    private ArrayList<PointF> mUsedArea = new ArrayList<>();
    /**
     * Last points sent to the intersection handler, compared so that an equal point is not sent
     * twice.
     */
    private PointF mLastTrianglePos;
    private PointF mLastIntersection;

    /**
     * True while a gesture that started inside the used area is still running, so leaving the area
     * can cancel it.
     */
    private boolean mTouchInView = false;

    /**
     * Set when a layout pass saw zero width or height, forcing the next pass to recalculate even
     * if the bounds did not change.
     */
    private boolean mNeedsRecalculate = false;

    public TrianglesLayout(Context context) {
        this(context, null);
    }

    public TrianglesLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrianglesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init must run first so the lists exist, and parseAttributes before the lists are filled
        // because it sets the sizes. Right triangles are created before left ones, with
        // orientation-specific drawables; only the last triangle of each column gets the last
        // drawable.
        init();
        parseAttributes(attrs);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initTriangleLayoutArrays(mLayoutsRight, mSizeRight, R.drawable.triangle_right_bg,
                    mLastRightTriangleBlue ? R.drawable.triangle_blue_right_bg : R.drawable.triangle_right_bg, false);

            initTriangleLayoutArrays(mLayoutsLeft, mSizeLeft, R.drawable.triangle_left_bg,
                    R.drawable.triangle_blue_left_bg, true);
        } else {
            initTriangleLayoutArrays(mLayoutsRight, mSizeRight, R.drawable.triangle_right_bg_land,
                    mLastRightTriangleBlue ? R.drawable.triangle_blue_right_bg_land : R.drawable.triangle_right_bg_land, false);

            initTriangleLayoutArrays(mLayoutsLeft, mSizeLeft, R.drawable.triangle_left_bg_land,
                    R.drawable.triangle_blue_left_bg_land, true);
        }
    }

    /**
     * Tells each triangle whose single child is a TriangleContentLayout whether it is the last in
     * its column; triangles with no content or other content are left alone.
     */
    private void setContentsBoundaries(ArrayList<CroppedTriangleLayout> layoutArrayList) {

        for (int i = 0; i < layoutArrayList.size(); i++) {
            CroppedTriangleLayout layout = layoutArrayList.get(i);

            if (layout.getChildCount() == 1 && layout.getChildAt(0) instanceof TriangleContentLayout) {
                TriangleContentLayout content = (TriangleContentLayout) layout.getChildAt(0);
                content.setLayoutBoundaries(i == layoutArrayList.size() - 1);
            }
        }
    }

    /**
     * Takes dp and stores px, then invalidates the background so it draws again; the used area
     * picks up the new clip the next time calculateUsedArea runs.
     */
    public void setTriangleShadowClip(float shadowClip) {

        mTriangleShadowClip = ViewHelper.dpToPx(shadowClip);

        if (mBackgroundLayout != null) {
            mBackgroundLayout.invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Order matters: sizes first, then child positions, logo margins and content boundaries,
        // and the used area last because it reads the triangles' positions.
        if (changed || mNeedsRecalculate) {
            initSizes();

            //call everything for recalculation
            if (ViewHelper.isPortraitMode(getContext())) {
                setChildLayoutParamsPortrait();
            } else {
                setChildLayoutParamsLanscape();
            }

            setLogoLayoutParams();

            setContentsBoundaries(mLayoutsLeft);
            setContentsBoundaries(mLayoutsRight);
            calculateUsedArea();

            // A pass forced by the flag asks for one more layout so the new child params get
            // measured; clearing the flag first keeps this from looping.
            if (mNeedsRecalculate) {
                mNeedsRecalculate = false;
                requestLayout();
            }
        }
        // recalculate on the next layout if height or width is still zero
        if (bottom == top || left == right) {
            mNeedsRecalculate = true;
        }

        // relayout if the first left triangle was pushed above the top
        if (changed && !mNeedsRecalculate && detectUIError()) {
            requestLayout();
        }
    }

    /**
     * Checked in portrait only: true when the first left triangle's Y is negative; an empty list
     * counts as no error.
     */
    private boolean detectUIError() {
        boolean result = false;
        if (ViewHelper.isPortraitMode(getContext())) {
            result = !mLayoutsLeft.isEmpty() && mLayoutsLeft.get(0).getY() < 0;
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The children were moved into triangles on the first attach, so a later attach must not
        // collect them again.
        if (mLayoutAdded) {
            return;
        }

        // Collect and remove the XML children, hand them to the triangles (left ones take content
        // indexes from 0, right ones from mSizeLeft on), then add the background and triangles as
        // the new children.
        getTriangleContents();

        initLayouts(mLayoutsLeft, 0);

        initLayouts(mLayoutsRight, mSizeLeft);

        addLayouts();

        mLayoutAdded = true;

    }

    protected void init() {
        mLayoutsLeft = new ArrayList<>();
        mLayoutsRight = new ArrayList<>();
        mContents = new ArrayList<>();
        // ViewGroups skip their own drawing by default; this turns it back on.
        setWillNotDraw(false);
    }

    protected void parseAttributes(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.CroppedTriangleLayout, 0, 0);

            try {

                // Missing counts default to 0, giving empty columns.
                mSizeLeft = a.getInteger(R.styleable.CroppedTriangleLayout_sizeLeft, 0);
                mSizeRight = a.getInteger(R.styleable.CroppedTriangleLayout_sizeRight, 0);

                mLastRightTriangleBlue = a.getBoolean(R.styleable.CroppedTriangleLayout_lastRightBlue, false);

                mRightTrianglesOnTop = a.getBoolean(R.styleable.CroppedTriangleLayout_rightOnTop, true);

                // Defaults: overflow 0.3, constraint percentage 1 (no offset) and background 0,
                // which is NONE.
                mOverflowHeightPercentage = a.getFloat(R.styleable.CroppedTriangleLayout_overflowHeightPercentage, TRIANGLE_HEIGHT_OVERLAP);
                mConstraintHeightPercentage = a.getFloat(R.styleable.CroppedTriangleLayout_constraintHeightPercentage, 1f);
                boolean hasAdditionalButton = a.getBoolean(R.styleable.CroppedTriangleLayout_hasAdditionalButton, false);

                mBackground = a.getInteger(R.styleable.CroppedTriangleLayout_background, 0);

                mAnimated = a.getBoolean(R.styleable.CroppedTriangleLayout_animated, false);

                // Read as px here, unlike setTriangleShadowClip which takes dp.
                mTriangleShadowClip = (float) a.getDimensionPixelSize(R.styleable.CroppedTriangleLayout_trianglesShadowClip, 0);
                if (hasAdditionalButton) {
                    mOverflowHeightPercentage += OVERFLOW_FOR_ADDITIONAL_BUTTON;
                }

            } finally {
                // In finally so the TypedArray is recycled even if reading throws.
                a.recycle();
            }

            // E.g. sizeLeft 2 and sizeRight 3 give mMaxTriangleCountOneSide 3 and mSizeLeft 3.
            // Without attributes both sizes stay 0 and neither column gets triangles.
            mMaxTriangleCountOneSide = Math.max(mSizeRight, mSizeLeft);
            mSizeLeft += 1;
        }
    }

    public RelativeLayout getBackgroundLayout() {
        return mBackgroundLayout;
    }

    protected void getTriangleContents() {

        // All children are collected before removeAllViews, which would otherwise empty the list
        // being read.
        for (int i = 0; i < getChildCount(); i++) {
            mContents.add(getChildAt(i));
        }

        removeAllViews();
    }

    protected void initSizes() {

        int height = getHeight();
        int width = getWidth();

        if (ViewHelper.isPortraitMode(getContext())) {
            initSizesPortrait(width, height);
        } else {
            initSizesLandscape(width, height);
        }

        if (mTriangleMeasureCallback != null) {
            mTriangleMeasureCallback.onTriangleSizeMeasured(mTriangleWidth, mTriangleHeight);
        }
    }

    /**
     * Example: width 600 and height 400 give c 300 and b 500, and cos = (250000 + 160000 - 90000)
     * / (2 * 500 * 400) = 0.8, about 36.87 degrees; the result equals atan(c / height).
     */
    private void calculateTriangleDegree(double width, double height) {
        // c and height are the legs of a right triangle, b is its hypotenuse
        double c = width / 2;
        double b = Math.sqrt(Math.pow(c, 2) + Math.pow(height, 2));

        // law of cosines for the angle between b and height
        mTriangleAngle = Math.toDegrees(Math.acos((Math.pow(b, 2) + Math.pow(height, 2) - Math.pow(c, 2)) / 2 / b / height));

    }


    protected void initSizesPortrait(int width, int height) {

        mConstraintHeight = height * (mConstraintHeightPercentage < 0 ? mConstraintHeightPercentage : (1 - mConstraintHeightPercentage));

        // Two columns each show 0.7 of a triangle across the width; e.g. 1080 px gives 1080 / 2 =
        // 540 (integer division), then 540 / 0.7 = 771 px.
        mTriangleWidth = (int) (width / COLUMN_COUNT / TRIANGLE_HEIGHT_VISIBLE);

        // Every row but the last uses 0.7 of a triangle and the last 1 - overflow; one row less is
        // counted when the right column is on top. E.g. 3 rows, right on top and overflow 0.3 give
        // 2 * 0.7 + 0.7 = 2.1, so 1800 free px give 857 px triangles.
        float trianges = ((mRightTrianglesOnTop ? (mMaxTriangleCountOneSide - 1) : mMaxTriangleCountOneSide) * TRIANGLE_HEIGHT_VISIBLE)
                + (1 - mOverflowHeightPercentage) * 1;
        mTriangleHeight = (int) ((((height - TOP_OFFSET) - mConstraintHeight) / trianges));


        // The triangle size minus its scaled margins, passed on to calculateTriangleDegree as (y,
        // x).
        double y = mTriangleHeight - calculatePeakMargin(mTriangleWidth, mTriangleHeight, true) * COLUMN_COUNT;
        double x = mTriangleWidth - calculateSideMargin(mTriangleWidth, mTriangleHeight,true);

        calculateTriangleDegree(y,x);
    }

    /**
     * Params of one triangle with the given constraints. Each triangle needs its own: ConstraintLayout
     * keeps its widget in them, and one shared object leaves all but the last triangle unmeasured.
     */
    private LayoutParams triangleParams(LayoutParams constraints) {
        // Only the four parent constraints are copied; the size comes from the current triangle
        // size.
        LayoutParams params = new LayoutParams(mTriangleWidth, mTriangleHeight);
        params.leftToLeft = constraints.leftToLeft;
        params.rightToRight = constraints.rightToRight;
        params.topToTop = constraints.topToTop;
        params.bottomToBottom = constraints.bottomToBottom;
        return params;
    }

    private void setChildLayoutParamsPortrait() {

        // When the right column has at least as many triangles, mLayoutsRight is the unshifted
        // column pinned to the right edge and mLayoutsLeft the shifted one pinned left; otherwise
        // mLayoutsLeft is unshifted. The local names mean unshifted and shifted, not screen sides,
        // and constraint value 0 is ConstraintLayout's parent id.
        boolean rightOnTop = mSizeRight >= mSizeLeft;
        ArrayList<CroppedTriangleLayout> layoutsLeft;
        ArrayList<CroppedTriangleLayout> layoutsRight;
        boolean rightsOnTop;

        ConstraintLayout.LayoutParams leftParams = new LayoutParams(mTriangleWidth, mTriangleHeight);
        ConstraintLayout.LayoutParams rightParams = new LayoutParams(mTriangleWidth, mTriangleHeight);

        if (rightOnTop) {
            layoutsLeft = mLayoutsRight;
            layoutsRight = mLayoutsLeft;
            rightsOnTop = mRightTrianglesOnTop;

            leftParams.rightToRight = 0;
            rightParams.leftToLeft = 0;

        } else {
            layoutsLeft = mLayoutsLeft;
            layoutsRight = mLayoutsRight;
            rightsOnTop = !mRightTrianglesOnTop;

            rightParams.rightToRight = 0;
            leftParams.leftToLeft = 0;
        }

        int rightCount = layoutsLeft.size();
        int leftCount = layoutsRight.size();

        for (int i = 0; i < rightCount; i++) {
            RelativeLayout layout = layoutsLeft.get(i);
            layout.setLayoutParams(triangleParams(leftParams));

            // Row i starts i * 0.7 triangle heights down; e.g. with 857 px triangles and no
            // offsets the rows are at 0, about 600 and about 1200 px.
            layout.setY(((mConstraintHeight) + (mTriangleHeight * i * TRIANGLE_HEIGHT_VISIBLE)) + TOP_OFFSET);
        }

        for (int i = 0; i < leftCount; i++) {
            RelativeLayout layout = layoutsRight.get(i);
            layout.setLayoutParams(triangleParams(rightParams));

            // The shifted column lies half a step (0.35 of a triangle, about 300 px for 857 px)
            // after the other one, or half a step before it (0.35 - 0.7 = -0.35) otherwise.
            if (rightsOnTop) {
                layout.setY(((mConstraintHeight) + (mTriangleHeight * i * TRIANGLE_HEIGHT_VISIBLE) +
                        (mTriangleHeight * TRIANGLE_HEIGHT_OVERLAP_TRANSLATION)) + TOP_OFFSET);
            } else {
                layout.setY(((mConstraintHeight) + (mTriangleHeight * i * TRIANGLE_HEIGHT_VISIBLE) +
                        (mTriangleHeight * TRIANGLE_HEIGHT_OVERLAP_TRANSLATION) - (mTriangleHeight * TRIANGLE_HEIGHT_VISIBLE)) + TOP_OFFSET);
            }
        }

        // move the last left triangle up if the last right one is cut off (an empty right column
        // has none to cut off)
        RelativeLayout lastRightLayout = mLayoutsRight.isEmpty() ? null : mLayoutsRight.get(mLayoutsRight.size() - 1);
        // If less than 0.52 of the last right triangle remains inside the view, the last left
        // triangle moves up by 0.06 of a height, about 51 px for 857 px triangles.
        float visibleHeight = mTriangleHeight * 0.52F;
        if (lastRightLayout != null && visibleHeight > (getHeight() - lastRightLayout.getY())) {
            RelativeLayout lastLeftLayout = mLayoutsLeft.get(mLayoutsLeft.size() - 1);

            lastLeftLayout.setY(lastLeftLayout.getY() - mTriangleHeight * OVERFLOW_FOR_ADDITIONAL_BUTTON);
        }

    }


    /**
     * The portrait calculation with the axes swapped: the offset comes from the width, the height
     * is split between two columns and the width is divided into rows.
     */
    protected void initSizesLandscape(int width, int height) {

        mConstraintHeight = width * (mConstraintHeightPercentage < 0 ? mConstraintHeightPercentage : (1 - mConstraintHeightPercentage));

        mTriangleHeight = (int) (height / COLUMN_COUNT / TRIANGLE_HEIGHT_VISIBLE);

        float trianges = ((mRightTrianglesOnTop ? (mMaxTriangleCountOneSide - 1) : mMaxTriangleCountOneSide) * TRIANGLE_HEIGHT_VISIBLE)
                + (1 - mOverflowHeightPercentage) * 1;
        mTriangleWidth = (int) (((width - TOP_OFFSET) - mConstraintHeight) / trianges);

        double y = mTriangleHeight - calculateSideMargin(mTriangleWidth, mTriangleHeight,false);
        double x = mTriangleWidth - COLUMN_COUNT * calculatePeakMargin(mTriangleWidth, mTriangleHeight,false);

        calculateTriangleDegree(x,y);
    }

    /**
     * mLayoutsRight is always pinned to the top edge and mLayoutsLeft to the bottom; which one is
     * unshifted follows the same count rule as in portrait, and the columns step along X.
     */
    protected void setChildLayoutParamsLanscape() {
        boolean rightOnTop = mSizeRight >= mSizeLeft;
        ArrayList<CroppedTriangleLayout> layoutsLeft;
        ArrayList<CroppedTriangleLayout> layoutsRight;
        boolean rightsOnTop;

        ConstraintLayout.LayoutParams topParams = new LayoutParams(mTriangleWidth, mTriangleHeight);
        ConstraintLayout.LayoutParams bottomParams = new LayoutParams(mTriangleWidth, mTriangleHeight);

        if (rightOnTop) {
            layoutsLeft = mLayoutsRight;
            layoutsRight = mLayoutsLeft;
            rightsOnTop = mRightTrianglesOnTop;

            topParams.topToTop = 0;
            bottomParams.bottomToBottom = 0;

        } else {
            layoutsLeft = mLayoutsLeft;
            layoutsRight = mLayoutsRight;
            rightsOnTop = !mRightTrianglesOnTop;

            bottomParams.topToTop = 0;
            topParams.bottomToBottom = 0;
        }

        int rightCount = layoutsLeft.size();
        int leftCount = layoutsRight.size();

        for (int i = 0; i < rightCount; i++) {
            RelativeLayout layout = layoutsLeft.get(i);
            layout.setLayoutParams(triangleParams(topParams));

            layout.setX(((mConstraintHeight) + (mTriangleWidth * i * TRIANGLE_HEIGHT_VISIBLE)) + TOP_OFFSET);
        }

        for (int i = 0; i < leftCount; i++) {
            RelativeLayout layout = layoutsRight.get(i);
            layout.setLayoutParams(triangleParams(bottomParams));

            if (rightsOnTop) {
                layout.setX(((mConstraintHeight) + (mTriangleWidth * i * TRIANGLE_HEIGHT_VISIBLE) +
                        (mTriangleWidth * TRIANGLE_HEIGHT_OVERLAP_TRANSLATION)) + TOP_OFFSET);
            } else {
                layout.setX(((mConstraintHeight) + (mTriangleWidth * i * TRIANGLE_HEIGHT_VISIBLE) +
                        (mTriangleWidth * TRIANGLE_HEIGHT_OVERLAP_TRANSLATION) - (mTriangleWidth * TRIANGLE_HEIGHT_VISIBLE)) + TOP_OFFSET);

            }
        }

        // move the last left triangle back if the last right one is cut off (an empty right column
        // has none to cut off)
        RelativeLayout lastRightLayout = mLayoutsRight.isEmpty() ? null : mLayoutsRight.get(mLayoutsRight.size() - 1);
        float visibleHeight = mTriangleWidth * 0.52F;
        if (lastRightLayout != null && visibleHeight > (getWidth() - lastRightLayout.getX())) {
            RelativeLayout lastLeftLayout = mLayoutsLeft.get(mLayoutsLeft.size() - 1);

            lastLeftLayout.setX(lastLeftLayout.getX() - mTriangleWidth * OVERFLOW_FOR_ADDITIONAL_BUTTON);
        }

    }

    /**
     * Creates size triangles; only index size - 1 gets lastDrawable, so size 0 adds nothing and
     * size 1 gets only the last drawable.
     */
    protected void initTriangleLayoutArrays(ArrayList<CroppedTriangleLayout> layoutArray, int size, int defaultDrawable,
                                            int lastDrawable, boolean left) {

        for (int i = 0; i < size; i++) {
            CroppedTriangleLayout layout = new CroppedTriangleLayout(getContext());

            layout.setLeftSide(left);

            int currentDrawable;

            if (i == size - 1) {
                currentDrawable = lastDrawable;
            } else {
                currentDrawable = defaultDrawable;
            }

            addLayoutToList(layoutArray, layout, currentDrawable);
        }
    }

    /**
     * Triangle i gets content startPos + i when it exists, and the triangles beyond the content
     * stay empty. A clickable content makes its triangle clickable, and the content is made
     * visible before it is added.
     */
    protected void initLayouts(ArrayList<CroppedTriangleLayout> layoutArray, int startPos) {

        for (int i = 0; i < layoutArray.size(); i++) {

            CroppedTriangleLayout layout = layoutArray.get(i);
            int contentPos = startPos + i;

            if (contentPos < mContents.size()) {
                View content = mContents.get(startPos + i);

                if (content.isClickable()) {
                    layout.setClickable(true);
                }

                if (mAnimated) {
                    layout.setAnimation(TriangleAnimationHelper.createFadeAnimationIn());
                }

                content.setVisibility(VISIBLE);
                layout.addView(content);
            }

        }
    }

    protected void addLayoutToList(ArrayList<CroppedTriangleLayout> layoutArray, CroppedTriangleLayout layout, int backgroundDrawable) {

        layout.setBackground(getResources().getDrawable(backgroundDrawable));
        layoutArray.add(layout);
    }

    protected void addLayouts() {

        // The background goes in first as child 0; setVisibility, onVisibilityChanged and
        // createAnimation all count triangles from child 1.
        addBackgroundView();

        if (ViewHelper.isPortraitMode(getContext())) {
            addLayoutsPortrait();
        } else {
            addLayoutsLanscape();
        }
    }

    protected void addBackgroundView() {

        // A stored ordinal outside 0 to 3 throws here.
        Background background = Background.values()[mBackground];

        switch (background) {
            case SHADOW:
                mBackgroundLayout = createBgShadow();

                break;
            case MAIN_WITH_LOGO:
                mBackgroundLayout = createBgNone();
                createBgWithLogo(mBackgroundLayout);
                break;
            case MAIN:
                mBackgroundLayout = createBgNone();
                createBg(mBackgroundLayout);
                break;
            case NONE:
                mBackgroundLayout = createBgNone();
                break;
            default:
                mBackgroundLayout = createBgNone();
                break;
        }

        mBackgroundLayout.setAnimation(TriangleAnimationHelper.createFadeAnimationIn());

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // addViewInLayout adds the view without requesting a new layout; the triangles are added
        // the same way.
        this.addViewInLayout(mBackgroundLayout, 0, params);
    }

    protected RelativeLayout createBgNone() {

        RelativeLayout layout = new RelativeLayout(getContext());

        return layout;

    }

    protected RelativeLayout createBg(RelativeLayout layout) {

        layout.setBackground(getResources().getDrawable(R.drawable.background_gradient_main));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        layout.setLayoutParams(params);

        return layout;
    }

    protected RelativeLayout createBgWithLogo(RelativeLayout layout) {

        createBg(layout);
        RelativeLayout.LayoutParams fischerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        mLogoImage = new ImageView(getContext());
        mLogoImage.setId(R.id.mainmenu_fischer_logo);
        mLogoImage.setScaleType(ImageView.ScaleType.FIT_START);
        // The context must be a MainActivity, since it is cast here to get the click listener.
        mLogoImage.setOnClickListener(((MainActivity)getContext()).getMenu());
        mLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.fischer_logo));
        layout.addView(mLogoImage, fischerParams);

        return layout;
    }


    protected RelativeLayout createBgShadow() {

        final TriangleShadowBackground layout = new TriangleShadowBackground(getContext(), this);
        return layout;
    }

    /**
     * Runs after initSizes because the margins use the triangle size: portrait keeps the logo at
     * the top left with half a triangle width as right margin, landscape aligns it bottom-left
     * below one triangle height plus 10 dp.
     */
    private void setLogoLayoutParams() {
        if (mLogoImage != null) {

            RelativeLayout.LayoutParams fischerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            fischerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            if (ViewHelper.isPortraitMode(getContext())) {
                fischerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                fischerParams.setMargins((int) ViewHelper.dpToPx(20), (int) ViewHelper.dpToPx(30), mTriangleWidth / 2, 0);
            } else {
                fischerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                fischerParams.setMargins((int) ViewHelper.dpToPx(20), mTriangleHeight + (int) ViewHelper.dpToPx(10),
                        (int) ((getWidth() - mConstraintHeight) - mTriangleWidth / 2.0F), 0);
            }
            mLogoImage.setLayoutParams(fischerParams);

        }
    }

    protected void addLayoutsPortrait() {

        // The 0 by 0 params are placeholders that onLayout replaces. Left triangles are added
        // later, so they draw over the right ones.
        for (int i = 1; i <= mSizeRight; i++) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);

            addViewInLayout(mLayoutsRight.get(i - 1), i, layoutParams);
        }

        for (int j = 1; j <= mSizeLeft; j++) {

            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
            addViewInLayout(mLayoutsLeft.get(j - 1), mSizeRight + j, layoutParams);
        }
    }

    protected void addLayoutsLanscape() {

        for (int i = 1; i <= mSizeRight; i++) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);

            addViewInLayout(mLayoutsRight.get(i - 1), i, layoutParams);
        }

        for (int j = 1; j <= mSizeLeft; j++) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
            addViewInLayout(mLayoutsLeft.get(j - 1), mSizeRight + j, layoutParams);
        }
    }


    /**
     * Index counted without the background: indexes below mSizeRight are right triangles.
     */
    protected boolean calculateSideForAnimation(int currentChild) {
        boolean rightSide;

        if (currentChild < mSizeRight) {
            rightSide = true;
        } else {
            rightSide = false;
        }

        return rightSide;
    }

    /**
     * Index within its column; e.g. with mSizeRight 3, index 4 is left position 1.
     */
    protected int calculatePositionForAnimations(int currentChild) {

        int position;

        if (currentChild >= mSizeRight) {
            position = currentChild - mSizeRight;
        } else {
            position = currentChild;
        }

        return position;
    }

    /**
     * Example: child 5 with mSizeRight 3 gives index 4, the left side, position 1 and a start
     * offset of 50, or 300 with the logo background. The left flag is true for the row equal to
     * mSizeLeft - 1 on either side.
     */
    protected AnimationSet createAnimation(boolean open, int currentChild) {

        boolean rightSide = calculateSideForAnimation(currentChild - 1);
        int position = calculatePositionForAnimations(currentChild - 1);
        boolean left = position == mSizeLeft -1;

        int startOffset = 50 * position +
                (mBackground == Background.MAIN_WITH_LOGO.ordinal() ? 250 : 0);

        return TriangleAnimationHelper.createAnimation(mTriangleWidth, mTriangleHeight, ViewHelper.isPortraitMode(getContext()),
                open, rightSide, position, left, startOffset);
    }

    /**
     * The visibility changes only when it actually flips, with GONE for hidden, and the background
     * is redrawn; calculateUsedArea skips non-visible triangles, so the area follows on its next
     * run.
     */
    public void setTriangleVisibitity(boolean left, int trianglePos, boolean visible) {

        View view;

        if (left) {
            view = mLayoutsLeft.get(trianglePos);
        } else {
            view = mLayoutsRight.get(trianglePos);
        }

        if (view.getVisibility() != VISIBLE && visible || view.getVisibility() == VISIBLE && !visible) {
            view.setVisibility(visible ? VISIBLE : GONE);

            if (mBackgroundLayout != null) {
                mBackgroundLayout.invalidate();
            }
        }
    }

    @Override
    public void setVisibility(final int visibility) {

        // Only an animated, already filled layout animates hiding; any other change applies at
        // once.
        if (visibility != VISIBLE && mAnimated && mLayoutAdded) {

            // Delay for the background's close animation; e.g. 8 children give 9 * 50 + 250 = 700.
            int animationOffset = (getChildCount() + 1) * 50 + 250;

            if (mBackground != Background.MAIN_WITH_LOGO.ordinal()) {
                getChildAt(0).startAnimation(TriangleAnimationHelper.createFadeAnimationOut());
            } else {
                getChildAt(0).startAnimation(
                        TriangleAnimationHelper.createCloseDownAnimation(ViewHelper.isPortraitMode(getContext()) ?
                                        getHeight() : getWidth(), ViewHelper.isPortraitMode(getContext()),
                                animationOffset));
            }

            // Each triangle runs its close animation, and its content stops taking clicks except
            // with the shadow background.
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).startAnimation(createAnimation(false, i));

                if (mBackground != Background.SHADOW.ordinal()) {
                    ((ViewGroup) getChildAt(i)).getChildAt(0).setClickable(false);
                }
            }

            // The real visibility change waits for one animation to end: the last child's, or the
            // background's when it has the logo and its delayed close. startAnimation set these
            // animations just before, so getAnimation returns them.
            getChildAt(mBackground != Background.MAIN_WITH_LOGO.ordinal() ? getChildCount() - 1 : 0).getAnimation().setAnimationListener(new
                    Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mTrianglesAnimationHandler != null) {
                                mTrianglesAnimationHandler.onTrianglesClose();
                            }
                            TrianglesLayout.super.setVisibility(visibility);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

        } else {
            super.setVisibility(visibility);
        }

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {

        if (visibility == VISIBLE && mAnimated && mLayoutAdded) {

            // Posted to the message queue so the animations start after the current pass. The view
            // is already visible here, unlike hiding, which waits for its animations.
            post(() -> {
                if (mBackground != Background.MAIN_WITH_LOGO.ordinal()) {
                    getChildAt(0).startAnimation(TriangleAnimationHelper.createFadeAnimationIn());
                } else {
                    getChildAt(0).startAnimation(TriangleAnimationHelper.createOpenUpAnimation(ViewHelper.isPortraitMode(getContext()) ?
                            getHeight() : getWidth(), ViewHelper.isPortraitMode(getContext())));
                }

                for (int i = 1; i < getChildCount(); i++) {
                    getChildAt(i).startAnimation(createAnimation(true, i));

                    if (mBackground != Background.SHADOW.ordinal()) {
                        ((ViewGroup) getChildAt(i)).getChildAt(0).setClickable(true);
                    }
                }
                // The open handler is told at once, not when the animations end.
                if (mTrianglesAnimationHandler != null) {
                    mTrianglesAnimationHandler.onTrianglesOpen();
                }
            });
        }

        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * The measured axes are swapped in landscape, so these getters return the size across a column
     * and along it the same way in both orientations.
     */
    public float getTriangleWidth() {
        return ViewHelper.isPortraitMode(getContext()) ? mTriangleWidth : mTriangleHeight;
    }

    public float getTriangleHeight() {
        return ViewHelper.isPortraitMode(getContext()) ? mTriangleHeight : mTriangleWidth;
    }

    public float getHeightOverlap() {
        return ViewHelper.isPortraitMode(getContext()) ? TRIANGLE_HEIGHT_OVERLAP : TRIANGLE_WIDTH_OVERLAP;
    }

    public double getTriangleAngle(){
        return mTriangleAngle;
    }

    public boolean isAnimated() {
        return mAnimated;
    }

    public void setAnimated(boolean animated) {
        this.mAnimated = animated;
    }

    /**
     * The area is recomputed first, so the path follows current positions and visibility; the list
     * always holds at least four points. Points are added to the given path without resetting it.
     */
    public void getShadowPath(Path path) {
        calculateUsedArea();

        path.setFillType(Path.FillType.WINDING);
        path.moveTo(mUsedArea.get(0).x, mUsedArea.get(0).y);

        for (int j = 1; j < mUsedArea.size(); j++) {
            path.lineTo(mUsedArea.get(j).x, mUsedArea.get(j).y);
        }

        path.close();
    }

    private void calculateUsedArea() {

        // Hidden triangles are skipped, so the area starts at the first visible triangle of each
        // column, or null when a column has none.
        RelativeLayout mFirstLeftView = null;
        for (CroppedTriangleLayout layout : mLayoutsLeft) {
            if (layout.getVisibility() == VISIBLE) {
                mFirstLeftView = layout;
                break;
            }
        }

        RelativeLayout mFirstRightView = null;
        for (RelativeLayout layout : mLayoutsRight) {
            if (layout.getVisibility() == VISIBLE) {
                mFirstRightView = layout;
                break;
            }
        }

        if (ViewHelper.isPortraitMode(getContext())) {
            getUsedAreaPortrait(mFirstLeftView, mFirstRightView);
        } else {
            getUsedAreaShadowLandscape(mFirstLeftView, mFirstRightView);
        }
    }

    /**
     * Line a-b runs from the left edge at the top of the first left triangle to that triangle's
     * right corner at half height, and c-d mirrors it from the right edge; where they meet is the
     * peak. The polygon is bottom-left, a, the peak, c and bottom-right, moved up by TOP_OFFSET,
     * and a column with no visible triangle falls back to a point below the bottom.
     */
    private void getUsedAreaPortrait(RelativeLayout mFirstLeftView, RelativeLayout mFirstRightView) {
        PointF position1 = mFirstLeftView != null ? new PointF(mFirstLeftView.getX(), mFirstLeftView.getY()) :
                new PointF(0, getHeight() + TOP_OFFSET);
        PointF position2 = mFirstRightView != null ? new PointF(mFirstRightView.getX(), mFirstRightView.getY()) :
                new PointF(getWidth() - mTriangleWidth, getHeight() + TOP_OFFSET);

        float height = (float) mTriangleHeight / 2;

        PointF a = new PointF(0, position1.y - TOP_OFFSET);
        PointF b = new PointF(position1.x + mTriangleWidth, position1.y + height - TOP_OFFSET);
        PointF c = new PointF(getWidth(), position2.y - TOP_OFFSET);
        PointF d = new PointF(position2.x, position2.y + height - TOP_OFFSET);

        PointF intersection = findIntersection(a, b, c, d);
        notifyIntersectionChanged(intersection);

        mUsedArea.clear();
        mUsedArea.add(new PointF(0, getHeight()));
        mUsedArea.add(new PointF(a.x, a.y));
        mUsedArea.add(new PointF(intersection.x, intersection.y));
        mUsedArea.add(new PointF(c.x, c.y));
        mUsedArea.add(new PointF(getWidth(), getHeight()));
    }


    /**
     * The landscape form: a-b and c-d start at the bottom and top edges and slant into the first
     * left and right triangles, and the polygon starts at the bottom-right corner.
     */
    private void getUsedAreaShadowLandscape(RelativeLayout mFirstLeftView, RelativeLayout mFirstRightView) {
        PointF position1 = mFirstLeftView != null ? new PointF(mFirstLeftView.getX(), mFirstLeftView.getY()) :
                new PointF(getWidth() + TOP_OFFSET, 0);
        PointF position2 = mFirstRightView != null ? new PointF(mFirstRightView.getX(), mFirstRightView.getY()) :
                new PointF(getWidth() + TOP_OFFSET, getHeight() - mTriangleHeight);

        float width = (float) mTriangleWidth / 2;

        PointF a = new PointF(position1.x - TOP_OFFSET, getHeight());
        PointF b = new PointF(position1.x + width - TOP_OFFSET, position1.y);
        PointF c = new PointF(position2.x - TOP_OFFSET, 0);
        PointF d = new PointF(position2.x + width - TOP_OFFSET, position2.y + mTriangleHeight);

        PointF intersection = findIntersection(a, b, c, d);
        notifyIntersectionChanged(intersection);

        mUsedArea.clear();

        mUsedArea.add(new PointF(getWidth(), getHeight()));
        mUsedArea.add(new PointF(a.x, a.y));

        // Without a clip the polygon closes along the top edge. With one, the part above y = clip
        // is cut: if the peak lies above that line, a-b's crossing with it replaces the peak;
        // otherwise the peak stays and c-d's crossing is added. Either way the polygon then closes
        // at the right edge on the clip line.
        if (mTriangleShadowClip == 0) {
            mUsedArea.add(new PointF(intersection.x, intersection.y));
            mUsedArea.add(new PointF(c.x, c.y));
            mUsedArea.add(new PointF(getWidth(), 0));
        } else {

            if (intersection.y < mTriangleShadowClip) {
                PointF ab = new PointF(0, mTriangleShadowClip);
                PointF cd = new PointF(getWidth(), mTriangleShadowClip);
                PointF aBelowClip = findIntersection(a, b, ab, cd);
                mUsedArea.add(new PointF(aBelowClip.x, aBelowClip.y));
            } else {
                mUsedArea.add(new PointF(intersection.x, intersection.y));

                PointF cd = new PointF(0, mTriangleShadowClip);
                PointF ac = new PointF(getWidth(), mTriangleShadowClip);
                PointF cBelowClip = findIntersection(c, d, cd, ac);
                mUsedArea.add(new PointF(cBelowClip.x, cBelowClip.y));
            }

            mUsedArea.add(new PointF(getWidth(), mTriangleShadowClip));
        }

        // The point where the left edge line meets the bottom is sent only when it differs from
        // the last one sent.
        if (mTrianglesIntersectionChangeHandler != null && !a.equals(mLastTrianglePos)) {
            mLastTrianglePos = a;
            mTrianglesIntersectionChangeHandler.onTopLeftTrianglePositionChanged(a);
        }
    }

    /**
     * Intersection of the infinite lines a-b and c-d by Cramer's rule, each written as a1*x + b1*y
     * = c1. E.g. (0,0)-(2,2) and (0,2)-(2,0) give delta -8 and the point (1,1). Parallel lines
     * give delta 0, and the double division then yields infinite or NaN coordinates.
     */
    private PointF findIntersection(PointF a, PointF b, PointF c, PointF d) {
        double a1 = b.y - a.y;
        double b1 = a.x - b.x;
        double c1 = a1 * a.x + b1 * a.y;

        double a2 = d.y - c.y;
        double b2 = c.x - d.x;
        double c2 = a2 * c.x + b2 * c.y;

        double delta = a1 * b2 - a2 * b1;

        PointF intersection = new PointF((float) ((b2 * c1 - b1 * c2) / delta), (float) ((a1 * c2 - a2 * c1) / delta));

        return intersection;
    }

    private void notifyIntersectionChanged(PointF intersection) {
        // The raw point is stored; the sent one has y as the distance up from the bottom, clamped
        // at 0: with height 1800, y 600 gives 1200 and y 2000 gives 0.
        if (mTrianglesIntersectionChangeHandler != null && !intersection.equals(mLastIntersection)) {
            mLastIntersection = intersection;
            mTrianglesIntersectionChangeHandler.onInterSectionChanged(
                    new PointF(intersection.x, getHeight() - Math.min(intersection.y, getHeight())));
        }
    }

    private boolean isInUsedArea(MotionEvent event) {

        boolean result = false;

        // Even-odd ray test: each polygon edge (j is the previous vertex, so the closing edge is
        // included) crossed by a horizontal ray from the touch point to the left flips the result.
        // An empty list gives false.
        for (int i = 0, j = mUsedArea.size() - 1; i < mUsedArea.size(); j = i++) {
            if ((mUsedArea.get(i).y < event.getY() && mUsedArea.get(j).y >= event.getY()
                    || mUsedArea.get(j).y < event.getY() && mUsedArea.get(i).y >= event.getY()) &&
                    (mUsedArea.get(i).x <= event.getX() || mUsedArea.get(j).x <= event.getX())) {

                if (mUsedArea.get(i).x + (event.getY() - mUsedArea.get(i).y) /
                        (mUsedArea.get(j).y - mUsedArea.get(i).y) * (mUsedArea.get(j).x - mUsedArea.get(i).x) < event.getX()) {
                    result = !result;
                }
            }
        }

        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean result;
        // Only the shadow background filters touches; all others use normal dispatch.
        if (mBackground == Background.SHADOW.ordinal()) {

            // Inside the area the event is dispatched and always consumed; the flag stays set
            // until the gesture ends with UP or CANCEL.
            if (isInUsedArea(ev)) {
                mTouchInView = ev.getActionMasked() != MotionEvent.ACTION_UP
                        && ev.getActionMasked() != MotionEvent.ACTION_CANCEL;
                super.dispatchTouchEvent(ev);
                result = true;
            } else if (mTouchInView) {
                mTouchInView = false;
                ev.setAction(MotionEvent.ACTION_CANCEL);
                result = super.dispatchTouchEvent(ev);
            } else {
                result = false;
            }
        } else {
            result = super.dispatchTouchEvent(ev);
        }

        return result;
    }



    public void setTrianglesIntersectionChangeHandler(TrianglesIntersectionChangeHandler trianglesIntersectionChangeHandler) {
        mTrianglesIntersectionChangeHandler = trianglesIntersectionChangeHandler;
    }

    public void setTrianglesAnimationHandler(TrianglesAnimationHandler trianglesAnimationHandler) {
        this.mTrianglesAnimationHandler = trianglesAnimationHandler;
    }

    public void setTriangleMeasureCallback(TriangleMeasureCallback triangleMeasureCallback) {
        this.mTriangleMeasureCallback = triangleMeasureCallback;
    }

    /**
     * Both helpers scale a reference margin by the triangle size along the matching axis: the peak
     * margin uses the left margin in portrait and the top margin in landscape, the side margin the
     * opposite. E.g. a side margin in portrait for height 857 is 857 / 254 * 7 ≈ 23.6 px.
     */
    public static float calculatePeakMargin(int triangleWidth, int triangleHeight, boolean portrait){
        return portrait ?
                (float) (triangleWidth / ORIGINAL_TRIANGLE_WITH_PX * ORIGINAL_TRIANGLE_MARGIN_LEFT_PX)
                : (float) (triangleHeight / ORIGINAL_TRIANGLE_HEIGHT_PX * ORIGINAL_TRIANGLE_MARGIN_TOP_PX);
    }

    public static float calculateSideMargin(int triangleWidth, int triangleHeight, boolean portrait){
        return portrait ?
                (float) (triangleHeight / ORIGINAL_TRIANGLE_HEIGHT_PX * ORIGINAL_TRIANGLE_MARGIN_TOP_PX)
                : (float) (triangleWidth / ORIGINAL_TRIANGLE_WITH_PX * ORIGINAL_TRIANGLE_MARGIN_LEFT_PX);
    }
}
