/*
 * Draws either a determinate progress circle, showing the percentage as a number with a unit label
 * beneath it, or, in indeterminate mode, hands all drawing to an IndeterminateProgressDrawable.
 * The constructor reads styled attributes with defaults that differ per project type, and init
 * then builds either the text paints or the drawable depending on the indeterminate flag.
 * setPercent and animProgress update the value and the sweep angle and then invalidate. onDraw
 * paints the circle and texts only in determinate mode, while draw overlays the drawable only in
 * indeterminate mode. Visibility changes start and stop the drawable, and size changes resize its
 * bounds.
 */
package com.lanvedex.smartphoneapps.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.TypeFaceHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

import java.util.Locale;

public class ProgressCircleViewBase extends View {
    //config
    protected int backgroundColor = Color.WHITE;
    /**
     * Chosen once in the constructor from the current project, and passed as the colour of every
     * indeterminate drawable that init creates.
     */
    protected final int color;
    protected int mMainColor = Color.BLACK;
    protected int mAnimDuration;

    //paint
    protected Paint mNumericValuePaint = new Paint();
    protected Rect mNumericValueBounds = new Rect();
    protected int mNumericValue = 0;
    /**
     * Kept equal to the percent times 3.6, and used as the sweep of the coloured wedge in the
     * non-TRANZX circle.
     */
    protected float mNumericValueDegree = 0f;

    protected Paint mNumericValueUnitPaint = new Paint();
    protected Rect mNumericValueUnitBounds = new Rect();
    /**
     * Drawn below the number; its bounds are measured once in init because the unit text never
     * changes here.
     */
    protected String mNumericValueUnit = "%";

    //circle
    protected float mStrokeWidth;   //  pixel
    /**
     * Selects the path taken by init, draw, onDraw, onSizeChanged and onVisibilityChanged.
     */
    protected boolean indeterminate = false;
    private Paint mBasePaint, mColoredPaint;


    /**
     * A value of 0 means the TRANZX paints and oval are not built yet. drawBigCircle builds them
     * on first draw from the width at that moment, and they are not rebuilt on later size changes.
     */
    private int viewWidth;
    private RectF mCircleShape = new RectF();
    protected Typeface mFontRobotoLight = TypeFaceHelper.getInstance().getTypeface("fonts/Roboto-Light.ttf", Typeface.SANS_SERIF);
    protected IndeterminateProgressDrawable mIndeterminateDrawable;

    public ProgressCircleViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircleViewBase(Context context) {
        this(context, null);
    }


    public ProgressCircleViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        color = SkinHelper.getColor(getContext(), ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? R.color.color_tranzx_dark_blue : R.color.color_main);

        // In the layout editor no attributes are read, so the flag stays false and only a fixed
        // stroke width of 10 px is set.
        if (!isInEditMode()) {
            TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressCircleView, 0, 0);
            try {
                if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {

                    backgroundColor = arr.getColor(2, SkinHelper.getColor(getContext(), R.color.color_tahuna_background));
                    mMainColor = arr.getColor(3, isInEditMode() ?  SkinHelper.getColor(getContext(), R.color.color_lightgrey_dark) : SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey_dark, R.color.color_darkgrey_dark));
                    mNumericValuePaint.setTextSize(getResources().getDimension(R.dimen.gt_progress_bar_text_size));
                    mNumericValuePaint.setColor(arr.getColor(5, SkinHelper.getColor(getContext(), R.color.color_text_dark)));
                    // The animation duration is read only for TAHUNA; other projects leave it at
                    // 0.
                    mAnimDuration = arr.getInt(1, 2000);

                } else {

                    backgroundColor = arr.getColor(2, SkinHelper.getSelectedColor(getContext(), ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? R.color.transparent : R.color.color_white, R.color.color_grey_dark));
                    // The text is 40 dp only for TRANZX when the app's current activity is not in
                    // portrait; every other case uses 70 dp.
                    int textSize = (ApplicationBase.getAppInstance().getActivity().getResources().getConfiguration().orientation!= Configuration.ORIENTATION_PORTRAIT && ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) ? 40 : 70;
                    mNumericValuePaint.setTextSize(ViewHelper.dpToPx(textSize));
                    mNumericValuePaint.setColor(isInEditMode() ? SkinHelper.getColor(getContext(), ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? R.color.color_tranzx_dark_blue : R.color.color_dark) : SkinHelper.getSelectedColor(getContext(), ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? R.color.color_tranzx_dark_blue : R.color.color_dark,
                            ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? R.color.color_tranzx_dark_gray : R.color.color_main_dark));

                }
                // Both values are read for every project, so init below sees the final mode and
                // stroke width.
                indeterminate = arr.getBoolean(0, false);
                mStrokeWidth = arr.getDimension(4, ViewHelper.dpToPx(6));
            } finally {
                arr.recycle();
            }
        } else {
            mStrokeWidth = 10;
        }

        init();
    }

    /**
     * Only valid once the view is indeterminate, because mIndeterminateDrawable is created only on
     * that path of init.
     */
    public void setHexagonBackgroundColor(int color) {
        mIndeterminateDrawable.setHexagonBackgroundColor(color);
    }


    /**
     * init is called again by setInDeterminate. Each call in indeterminate mode replaces the
     * drawable with a new one, while determinate mode reapplies the paint settings.
     */
    protected void init() {
        if (indeterminate) {
            mIndeterminateDrawable = new IndeterminateProgressDrawable(color, mStrokeWidth);
            // The callback lets the drawable request redraws through this view, and verifyDrawable
            // accepts it for that purpose.
            mIndeterminateDrawable.setCallback(this);

            // The drawable is started only if the view is visible now; later visibility changes
            // start or stop it in onVisibilityChanged.
            if (getVisibility() == VISIBLE) {
                mIndeterminateDrawable.start();
            }
        } else {
            mNumericValuePaint.setTextAlign(Align.CENTER);
            mNumericValuePaint.setAntiAlias(true);

            mNumericValueUnitPaint.setColor(isInEditMode() ? SkinHelper.getColor(getContext(), R.color.color_lightgrey_dark) : SkinHelper.getSelectedColor(getContext(), ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? R.color.color_tranzx_dark_blue : R.color.color_lightgrey_dark, R.color.color_midgrey));
            mNumericValueUnitPaint.setTextAlign(Align.CENTER);
            mNumericValueUnitPaint.setTextSize(getResources().getDimension(R.dimen.gt_progress_bar_unit_text_size));
            mNumericValueUnitPaint.setAntiAlias(true);
            mNumericValueUnitPaint.setTypeface(mFontRobotoLight);
            mNumericValueUnitPaint.getTextBounds(mNumericValueUnit, 0, mNumericValueUnit.length(), mNumericValueUnitBounds);
        }
    }

    /**
     * The stroke and circle are sized from the view width. For a width of 200, the stroke is 14
     * and the oval is 180 across around the centre, so the ring's outer edge stays inside the
     * view.
     */
    private void initTranzxElements() {
        viewWidth = getWidth();

        mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBasePaint.setStrokeWidth(viewWidth * 0.07f);
        mBasePaint.setStyle(Paint.Style.STROKE);
        mBasePaint.setColor(SkinHelper.getColorByAttr(getContext(), R.attr.colorAttr_light_gray_mid_gray));

        mColoredPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColoredPaint.setStrokeWidth(viewWidth * 0.07f);
        mColoredPaint.setStyle(Paint.Style.STROKE);
        mColoredPaint.setColor(SkinHelper.getColorByAttr(getContext(), R.attr.colorAccent));

        PointF center = getCenter();

        mCircleShape.set(center.x - viewWidth * 0.45f,
                center.y - viewWidth * 0.45f,
                center.x + viewWidth * 0.45f,
                center.y + viewWidth * 0.45f);
    }

    public void animProgress(final int progress) {
        animProgress(progress, null);
    }


    public void animProgress(final int progress, final Animator.AnimatorListener listener) {
        // Animates from the current value to the target over 200 ms. Each frame's value is
        // truncated to an int before setPercent, which skips frames whose whole number has not
        // changed, so going from 20 to 80 redraws at most 60 times.
        ValueAnimator animation = ValueAnimator.ofFloat(mNumericValue, progress);
        animation.setDuration(200);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                setPercent(value.intValue());
            }
        });
        if (listener != null)
            animation.addListener(listener);
        animation.start();
    }

    /**
     * Switching to indeterminate here gives the new drawable the current view size as bounds;
     * later size changes are applied in onSizeChanged.
     */
    public void setInDeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        init();
        if (indeterminate) {
            mIndeterminateDrawable.setBounds(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Starting and stopping are tied to visibility, so the drawable does not animate while the
        // view is hidden.
        if (visibility == VISIBLE) {
            if (indeterminate) {
                mIndeterminateDrawable.start();
            }
        } else {
            if (indeterminate) {
                mIndeterminateDrawable.stop();
            }
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indeterminate) {
            mIndeterminateDrawable.setBounds(0, 0, w, h);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Normal drawing runs first, so the drawable lands on top of the background; onDraw adds
        // nothing in this mode.
        super.draw(canvas);
        if (indeterminate) {
            mIndeterminateDrawable.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, invalidations coming from the indeterminate drawable would be ignored and
        // its animation would not repaint.
        return who == mIndeterminateDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!indeterminate) {
            drawBigCircle(canvas);
            drawTexts(canvas);
        }
    }

    protected void drawTexts(Canvas canvas) {
        PointF center = getCenter();

        String text = String.format(Locale.getDefault(), "%d", mNumericValue);
        mNumericValuePaint.getTextBounds(text, 0, text.length(), mNumericValueBounds);
        // The baseline sits half the digit height below the centre, which centres the number
        // vertically. The unit's baseline goes a further unit height plus 5 dp below that.
        canvas.drawText(text, center.x, center.y + mNumericValueBounds.height() / 2, mNumericValuePaint);
        canvas.drawText(mNumericValueUnit, center.x, center.y + mNumericValueBounds.height() / 2 + mNumericValueUnitBounds.height() + ViewHelper.dpToPx(5), mNumericValueUnitPaint);
    }

    protected void drawBigCircle(Canvas canvas) {
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            if (viewWidth == 0) {
                initTranzxElements();
            }
            Path path = new Path();
            // A background ring starting at 90 degrees, which is the bottom of the circle since
            // angles run clockwise from three o'clock, with a sweep just short of a full turn.
            path
                    .arcTo(mCircleShape, 90, 359.99f);
            canvas.drawPath(path, mBasePaint);

            Path path2 = new Path();
            // The sweep scales 100 percent to 359.99 degrees, so 50 gives about 180 and the ring
            // never exceeds the base arc.
            path2.arcTo(mCircleShape, 90, mNumericValue * 3.5999f);
            canvas.drawPath(path2, mColoredPaint);
        } else {
            // Three stacked pies form the ring: a full grey disc, a coloured wedge from the
            // bottom, then a background disc 12 dp smaller on top. This order leaves a 6 dp band
            // visible, for example 188 and 176 px discs on a 200 px view at density 1.
            float diameter = (getDiameter() - ViewHelper.dpToPx(12));
            drawPie(0, 360, diameter, 0, 0, isInEditMode() ? getResources().getColor(R.color.color_lightgrey_dark) : SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey_dark, R.color.color_darkgrey_dark), canvas);
            drawPie(90, mNumericValueDegree, diameter, 0, 0, isInEditMode() ? getResources().getColor(R.color.color_main) : SkinHelper.getSelectedColor(getContext(), ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? R.color.color_tranzx_dark_blue : R.color.color_main, R.color.color_main_dark), canvas);
            drawPie(0, 360, diameter - ViewHelper.dpToPx(12), 0, 0, backgroundColor, canvas);
        }
    }

    /**
     * Fills a wedge, because useCenter is true, inside a square of the given diameter centred on
     * the view and shifted by cx and cy. The half-width and half-height use integer division.
     */
    private void drawPie(float startAngle, float sweepAngle, float diameter, int cx, float cy, final int pieColor, Canvas c) {
        final int width = getWidth();
        final int height = getHeight();
        RectF mOval = new RectF(width / 2 - diameter / 2 + cx, height / 2 - diameter / 2 + cy, width / 2 + diameter / 2 + cx, height / 2 + diameter / 2 + cy);

        final Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(pieColor);
        c.drawArc(mOval, startAngle, sweepAngle, true, circlePaint);
    }

    // in percent (0 - 100)
    public void setPercent(int percent) {
        // Redrawing is skipped when the value has not changed. The input is not clamped, so a
        // value of 150 would sweep 540 degrees.
        if (mNumericValue != percent) {
            mNumericValue = percent;
            mNumericValueDegree = percent * 3.6f;    // 360 deg / 100 percent
            invalidate();
        }

    }

    /**
     * The smaller side, so a circle sized from it fits inside the view in both directions.
     */
    public float getDiameter() {
        return Math.min(getWidth(), getHeight());
    }

    public PointF getCenter() {
        // Integer division truncates the centre to whole pixels on odd sizes.
        return new PointF(getWidth() / 2, getHeight() / 2);
    }


}
