/*
 * Animates an open arc that spins endlessly over an optional filled hexagon. onBoundsChange
 * computes both shapes from the shorter side of the bounds. The ValueAnimator feeds an angle from
 * 0 to 360 into draw through invalidateSelf, and start and stop drive that animator. Alpha and the
 * colour filter apply only to the arc, never to the hexagon.
 */
package com.lanvedex.smartphoneapps.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Endless progress: an arc of the given colour and stroke turning around the centre of the bounds,
 * optionally over a filled hexagon (transparent until a background colour is set).
 */
public class IndeterminateProgressDrawable extends Drawable implements Animatable {

    private static final int ROTATION_DURATION = 1200;
    /**
     * The arc covers 270 of 360 degrees, leaving a 90 degree gap that makes the rotation visible.
     */
    private static final float ARC_SWEEP = 270f;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHexagonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mStrokeWidth;
    private final RectF mArcBounds = new RectF();
    private final Path mHexagon = new Path();
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 360f);
    private float mAngle;

    public IndeterminateProgressDrawable(int color, float strokeWidth) {
        mStrokeWidth = strokeWidth;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(strokeWidth);
        mArcPaint.setColor(color);
        mHexagonPaint.setStyle(Paint.Style.FILL);
        // Colour 0 is fully transparent, so draw skips the hexagon until setHexagonBackgroundColor
        // gives it alpha.
        mHexagonPaint.setColor(0);

        mAnimator.setDuration(ROTATION_DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Each frame stores the new angle and invalidates; the drawable needs a callback attached
        // for the motion to show.
        mAnimator.addUpdateListener(animation -> {
            mAngle = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
    }

    public void setHexagonBackgroundColor(int color) {
        mHexagonPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // The arc's path runs one stroke width inside the radius, leaving half a stroke of space
        // to the edge. Example: 100x80 bounds with stroke 8 give radius 40, inset 32 and an arc
        // square 64 wide around the centre.
        float inset = radius - mStrokeWidth;
        mArcBounds.set(cx - inset, cy - inset, cx + inset, cy + inset);

        // Pointy-top hexagon touching the bounds' shorter side.
        mHexagon.reset();
        for (int i = 0; i < 6; i++) {
            // Starting at -90 degrees puts the first vertex straight above the centre, since y
            // grows downward on a canvas.
            double a = Math.toRadians(60 * i - 90);
            float x = cx + (float) (radius * Math.cos(a));
            float y = cy + (float) (radius * Math.sin(a));
            if (i == 0) {
                mHexagon.moveTo(x, y);
            } else {
                mHexagon.lineTo(x, y);
            }
        }
        mHexagon.close();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mHexagonPaint.getAlpha() != 0) {
            canvas.drawPath(mHexagon, mHexagonPaint);
        }
        canvas.drawArc(mArcBounds, mAngle, ARC_SWEEP, false, mArcPaint);
    }

    @Override
    public void start() {
        // The isStarted guard keeps a second start from restarting the rotation at angle 0.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    public void stop() {
        mAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        mArcPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mArcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
