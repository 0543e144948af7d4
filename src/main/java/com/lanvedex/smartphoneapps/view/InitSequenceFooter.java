/*
 * Draws a horizontal progress indicator: a row of outlined step circles joined by lines, with the
 * current step's circle filled. Only the two-argument constructor reads step count, current step
 * and colors from XML and sets the stroke width. onSizeChanged splits the width into equal
 * sections that onDraw walks, and setCurrentStep moves the filled circle and redraws.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class InitSequenceFooter extends View {

    Paint paint = new Paint();
    Paint paintFill = new Paint();

    int mHeight;
    float mLineWith;
    float mSectionSize;

    int mStepCount;
    int mCurrentStep;

    int mFooterColor;
    int mFillColor;

    public InitSequenceFooter(Context context) {
        super(context);
    }

    public InitSequenceFooter(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index into the InitSequenceFooter styleable array, so each index
        // must match that array's order.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InitSequenceFooter, 0, 0);
        try {
            mStepCount = a.getInteger(3, 0);
            mCurrentStep = a.getInteger(0, 0);
            mFooterColor = a.getColor(2, context.getResources().getColor(R.color.color_lightgrey_dark));
            mFillColor = a.getColor(1, context.getResources().getColor(R.color.color_main));
        } finally {
            // Runs even if a read throws, returning the pooled TypedArray.
            a.recycle();
        }

        mLineWith = ViewHelper.dpToPx(2.0F);
        // Lets onDraw run for this view.
        setWillNotDraw(false);
    }

    public InitSequenceFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            if (w != 0 || h != 0) {
                if (mStepCount > 0) {
                    mHeight = h;
                    // n steps need n circles and n-1 lines, so 2n-1 sections share the width left
                    // after one stroke; for width 502, stroke 2 and 3 steps each section is 100.
                    mSectionSize = (w - mLineWith) / (mStepCount * 2 - 1);
                }
            }
        }
    }

    public void setCurrentStep(int step) {
        mCurrentStep = step;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(mFooterColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mLineWith);

        // Even sections hold a step circle, odd sections the connecting line
        int n = mStepCount * 2 - 1;
        for (int i = 0; i < n; i++) {
            // The half-stroke offset keeps the first circle's outline from being clipped at the
            // left edge.
            float left = mLineWith / 2 + i * mSectionSize;

            if (i % 2 == 0) {
                canvas.drawCircle(left + mSectionSize / 2, mHeight / 2, mSectionSize / 2, paint);
            } else {
                canvas.drawLine(left, mHeight / 2, left + mSectionSize, mHeight / 2, paint);
            }
        }

        paintFill.setAntiAlias(true);
        paintFill.setColor(mFillColor);

        // Each step spans a circle and a line, two sections; step 1 with sections of 100 and
        // stroke 2 centers at 1 + 200 + 50 = 251.
        float centerX = mLineWith / 2 + mCurrentStep * mSectionSize * 2 + mSectionSize / 2;
        // Shrinking the radius by one stroke keeps the fill inside the outlined circle.
        canvas.drawCircle(centerX, mHeight / 2, mSectionSize / 2 - mLineWith, paintFill);
    }
}
