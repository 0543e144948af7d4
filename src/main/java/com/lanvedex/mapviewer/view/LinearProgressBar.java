/*
 * Draws a horizontal progress bar with a right-aligned percentage label after it, all scaled from
 * the view's height. Layout sizes the text to the height inside the padding, reserves room for the
 * widest label plus 5 dp, and places the bar using an alignment and a height fraction that
 * subclasses read from attributes. The fill rectangle is then derived from the bar and the current
 * progress. setProgress updates the label and fill and redraws, and animateProgress drives it from
 * the current value; progress is a fraction where 1 is full.
 */
package com.lanvedex.mapviewer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.mapviewer.GTUtils;

public abstract class LinearProgressBar extends View {

    // Constants.
    protected final static int BAR_ALIGNMENT_TOP = 0;
    protected final static int BAR_ALIGNMENT_CENTER = 1;
    protected final static int BAR_ALIGNMENT_BOTTOM = 2;

    // Measure text
    private static final String MAXIMUM_VALUE_TEXT = "100 %";

    // Attributes defined by inheriting subclass.
    protected int mBackgroundColor;
    protected int mFillColor;
    protected int mBarAlignment;
    protected int mTextColor;
    protected float mBarHeightPercent;

    // Drawing related.
    private Paint mPaint;
    private RectF mBackgroundRect;
    private RectF mFillBackgroundRect;

    private float mTextPosY;
    private float mProgress;

    private String mProgressText;


    public LinearProgressBar(Context context) {
        super(context);
        init();
    }

    public LinearProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
        // Subclass attribute parsing runs after init so it can replace defaults; with the
        // one-argument constructor the subclass fields keep their zero defaults.
        parseAttribute(attributeSet);
    }

    public LinearProgressBar(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        init();
        parseAttribute(attributeSet);
    }


    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.RIGHT);

        mBackgroundRect = new RectF();
        mFillBackgroundRect = new RectF();

        setProgress(0);

        // Animate to a random progress on click.
        setOnClickListener(view -> {
            // Clicking animates toward a random fraction in the range 0 to below 1.
            animateProgress((float) (Math.random()));
        });
    }


    protected abstract void parseAttribute(AttributeSet attributeSet);


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Height inside the vertical padding.
        int availableHeight = getHeight() - (getPaddingTop() + getPaddingBottom());

        mPaint.setTextSize(availableHeight);
        Rect rect = new Rect();
        mPaint.getTextBounds(MAXIMUM_VALUE_TEXT, 0, MAXIMUM_VALUE_TEXT.length(), rect);

        // Progress bar background.
        mBackgroundRect.left = getPaddingLeft();
        mBackgroundRect.top = getProgressBarTop(availableHeight);
        // Leaves room for the text "100 %" at this size plus 5 dp, so a label up to that width
        // fits beside the bar.
        mBackgroundRect.right = getWidth() - (getPaddingRight() + rect.width() + GTUtils.dpToPx(5));
        mBackgroundRect.bottom = mBackgroundRect.top + getBarHeight(availableHeight);

        // Progress text baseline.
        mTextPosY = getPaddingTop() + availableHeight - mPaint.descent();

        setFillRect();
    }

    private float getProgressBarTop(int availableHeight) {
        float result = getPaddingTop();

        if (mBarAlignment == BAR_ALIGNMENT_TOP) {

            result = getPaddingTop();

        } else if (mBarAlignment == BAR_ALIGNMENT_CENTER) {

            // Example: 41 px available, height fraction 0.25, padding 4: 41/2 is 20 by integer
            // division, so the top is 20 + 4 - 10.25 = 13.75.
            result = (availableHeight / 2) + getPaddingTop() - (getBarHeight(availableHeight) / 2);

        } else if (mBarAlignment == BAR_ALIGNMENT_BOTTOM) {

            result = availableHeight + getPaddingTop() - getBarHeight(availableHeight);
        }

        return result;
    }


    private void setFillRect() {
        mFillBackgroundRect.set(mBackgroundRect);
        // The fill keeps the bar's left, top and bottom and takes the progress fraction of its
        // width. Both layout and setProgress rerun this, since either the bar or the fraction may
        // change.
        mFillBackgroundRect.right = mFillBackgroundRect.left + (mFillBackgroundRect.width() * mProgress);
    }

    private float getBarHeight(int availableHeight) {
        return availableHeight * mBarHeightPercent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(mBackgroundColor);
        canvas.drawRect(mBackgroundRect, mPaint);

        mPaint.setColor(mFillColor);
        canvas.drawRect(mFillBackgroundRect, mPaint);

        mPaint.setColor(mTextColor);
        canvas.drawText(mProgressText, getWidth() - getPaddingRight(), mTextPosY, mPaint);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        // The percentage is truncated, so 0.456 shows as "45 %"; the format's %% yields a literal
        // percent sign.
        mProgressText = String.format("%d %%", (int) (progress * 100));
        setFillRect();
        invalidate();
    }

    public void animateProgress(float progress) {
        // Starts from the current progress, so a new animation continues from wherever the last
        // update left the value.
        final ValueAnimator progressAnimation = ValueAnimator.ofFloat(mProgress, progress);

        progressAnimation.addUpdateListener(animation ->
                setProgress((Float) animation.getAnimatedValue()));
        progressAnimation.start();
    }

}
