/*
 * Draws a figure-eight calibration image and animates a highlight band that runs along it in a
 * loop. Two linear, endlessly repeating ValueAnimators move a head (fragment) and a tail
 * (eraseFragment) over 0..300 in 3000 ms, with the tail starting later. Each frame, the path
 * helpers rebuild the shared path up to a position. The path up to the head is stroked onto an
 * offscreen layer and the path up to the tail is erased from it. The layer is then clipped to the
 * image's shape and drawn over the image.
 */
package com.lanvedex.smartphoneapps.view.dashboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class GTDashboardCompassCalibrationAnimate extends View{

    /**
     * Progress scale for one loop. The segment budgets below split it into a 15 short line, a 100
     * right loop, a 45 diagonal, a 100 left loop and a 15 arrow line. That is 275 in all, so from
     * 275 to 300 the whole path is held.
     */
    private float fragmentCount = 300;
    public int animLength = 3000;
    private float eraseFragment;
    /**
     * Lag of the tail behind the head: 45 fragments, which is 15% of a loop and the length of the
     * visible band.
     */
    private float erasePathRatio = fragmentCount * 0.15f;
    public int viewHeight, viewWidth;
    /**
     * Scratch 0..1 progress within the current straight segment, shared by the two line helpers.
     */
    private float tmp;
    private Bitmap baseShape;
    private float baseShapeWidth,baseShapeHeight;

    private Paint basePaint, erasePaint, maskPaint;
    private ValueAnimator fragmentA;
    private ValueAnimator eraseFragmentA;
    private Canvas tempCanvas;
    /**
     * Offscreen layer the size of the scaled image. It is only cleared in init, so strokes build
     * up across frames; only the erase pass and the mask remove pixels.
     */
    private Bitmap clearBitmap;

    private float fragment;
    private float shortRectRate = fragmentCount / 20;
    private float circleRate = fragmentCount / 3;
    private float centerRectRate = fragmentCount * 0.15f;
    private float arrowRectRate = fragmentCount / 20;
    private Matrix matrix = new Matrix();
    private Path path = new Path();
    private RectF leftCircleShape = new RectF();
    private RectF rightCircleShape = new RectF();

    public GTDashboardCompassCalibrationAnimate(Context context) {
        this(context, null);
    }

    public GTDashboardCompassCalibrationAnimate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GTDashboardCompassCalibrationAnimate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The tail starts at 45 and stays there during the tail animator's start delay, while the
        // head runs from 0 to 45.
        eraseFragment = erasePathRatio;
        setWillNotDraw(false);
    }

    private void init(){
        viewHeight = getHeight();
        viewWidth = getWidth();
        getBitmaps(ViewHelper.drawableToBitmap( SkinHelper.getDrawableWithColor(getContext(),  R.drawable.dashboard_compass_popup_calibrate_figure_8,
                SkinHelper.getInstance().darkSkinUsed() ? R.color.color_text_dark : R.color.color_progress_background)), viewWidth, viewHeight);
        // These offsets center the scaled image in the view, and path coordinates subtract them so
        // that viewWidth/2 - baseShapeWidth falls on the image's own center inside clearBitmap.
        // Example: a 200x100 drawable in a 600x600 view scales to 600x300, giving offsets 0 and
        // 150.
        baseShapeWidth = viewWidth / 2 - baseShape.getWidth()/2;
        baseShapeHeight = viewHeight / 2 - baseShape.getHeight()/2;
        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setColor(SkinHelper.getColor(getContext(), android.R.color.transparent));
        // DST_IN with a fully transparent color clears the layer wherever this stroke lands. Its
        // width factor, 0.16, is a little wider than the highlight's 0.155, so the erased band
        // covers the drawn edges.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        erasePaint.setStrokeWidth(baseShape.getWidth()*0.16f);
        erasePaint.setStyle(Paint.Style.STROKE);
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStrokeWidth(baseShape.getWidth() * 0.155f);
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setColor(SkinHelper.getColorByAttr(getContext(), R.attr.textColoAttr_highlightPrimary));
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Drawing the image through this DST_IN paint keeps layer pixels only where the image is
        // opaque, which clips the highlight to the figure-eight.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        clearBitmap = Bitmap.createBitmap(baseShape.getWidth(), baseShape.getHeight(), Bitmap.Config.ARGB_8888);
        clearBitmap.eraseColor(Color.TRANSPARENT);
        tempCanvas = new Canvas(clearBitmap);
        // Bounding ovals of the two loops in layer coordinates, mirrored about the image's
        // vertical center line.
        rightCircleShape.set(viewWidth/2 + baseShape.getHeight()*0.17f - baseShapeWidth, baseShape.getWidth()*0.03f - baseShapeHeight,
                                viewWidth/2 + baseShape.getHeight()*1.04f - baseShapeWidth, baseShape.getHeight() - baseShape.getWidth()*0.03f - baseShapeHeight);
        leftCircleShape.set(viewWidth/2 - baseShape.getHeight()*1.04f - baseShapeWidth, baseShape.getWidth()*0.03f - baseShapeHeight,
                                viewWidth/2 - baseShape.getHeight()*0.17f - baseShapeWidth, baseShape.getHeight() - baseShape.getWidth()*0.03f - baseShapeHeight);

        fragmentA = ValueAnimator.ofFloat(0, fragmentCount);
        fragmentA.setDuration(animLength);
        fragmentA.setRepeatCount(ValueAnimator.INFINITE);
        fragmentA.setInterpolator(new LinearInterpolator());
        fragmentA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fragment = (float) animation.getAnimatedValue();
                // Only head updates trigger a redraw; the tail value is picked up on the next
                // frame.
                postInvalidate();
            }
        });
        fragmentA.start();

        // The erasing pass trails the drawing pass by erasePathRatio fragments
        eraseFragmentA =ValueAnimator.ofFloat(0, fragmentCount);
        // The lag is converted to time here: 3000 / 300 * 45 = 450 ms.
        eraseFragmentA.setStartDelay((long)(animLength/fragmentCount*erasePathRatio));
        eraseFragmentA.setDuration(animLength);
        eraseFragmentA.setRepeatCount(ValueAnimator.INFINITE);
        eraseFragmentA.setInterpolator(new LinearInterpolator());
        eraseFragmentA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                eraseFragment = (float) animation.getAnimatedValue();
            }
        });
        eraseFragmentA.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animators are null until the first draw runs init; re-attaching restarts them from
        // 0.
        if (fragmentA != null){
            fragmentA.start();
        }
        if (eraseFragmentA != null){
            eraseFragmentA.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (fragmentA != null){
            fragmentA.end();
        }
        if (eraseFragmentA != null){
            eraseFragmentA.end();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Starts a fresh Path, so this helper must run first in each pass; the others append to it.
     * Within 0..15 it draws a partial line, for example half of the 0.08-width, 0.193-height run
     * at 7.5. Past 15 it only moves to the start point, and the next arc's automatic connecting
     * line draws the segment.
     */
    private void setShortRectShapeDrawPos(float max, float fragmentCount){
        path = new Path();
        path.moveTo(viewWidth/2 + baseShape.getWidth() * 0.055f - baseShapeWidth, viewHeight/2 + baseShape.getHeight() * 0.135f - baseShapeHeight);
        if(fragmentCount <= max){
            path.lineTo(viewWidth/2 + baseShape.getWidth() * 0.055f + baseShape.getWidth() * 0.08f*fragmentCount/max - baseShapeWidth,
                    viewHeight/2 + baseShape.getHeight() * 0.135f + baseShape.getHeight() * 0.193f*fragmentCount/max - baseShapeHeight);
        }
    }

    /**
     * From 15 to 115 the right loop is swept from 135 degrees by up to -270, that is
     * counterclockwise. At 65 the sweep is (65 - 15) * -270 / 100 = -135. Past 115 the full arc is
     * added.
     */
    private void setRightCircleAngle(float max, float fragmentCount){
        if(fragmentCount > shortRectRate) {
            if (fragmentCount >= shortRectRate + max) {
                path.arcTo(rightCircleShape, 135, -270.f);
            } else {
                path.arcTo(rightCircleShape, 135, (fragmentCount-shortRectRate)*-270.0f/circleRate);
            }
        }
    }

    /**
     * A partial diagonal is added only strictly inside 115..160; at 137.5, tmp is 0.5. Once the
     * head is past 160, the left arc's connecting line draws the whole diagonal.
     */
    private void setCenterRectShapeDrawPos(float max, float fragmentCount){
        if(fragmentCount > shortRectRate + circleRate  && fragmentCount < (shortRectRate + max + circleRate)) {
            tmp = (fragmentCount - (shortRectRate + circleRate)) / centerRectRate;
            path.lineTo(viewWidth / 2 + baseShape.getWidth() * 0.129f - baseShape.getWidth() * 0.255f*tmp - baseShapeWidth,
                    viewHeight/2 -baseShape.getHeight()*0.29f + baseShape.getHeight()*0.582f * tmp - baseShapeHeight);
        }
    }

    /**
     * From 160 to 260 the left loop is swept clockwise from 45 degrees by up to 270, mirroring the
     * right loop.
     */
    private void setLeftCircleAngle(float max, float fragmentCount){
        if(fragmentCount > shortRectRate + circleRate + centerRectRate) {
            if (fragmentCount >= shortRectRate + max + circleRate + centerRectRate) {
                path.arcTo(leftCircleShape,45,270.f);
            } else {
                path.arcTo(leftCircleShape,45,(fragmentCount - (shortRectRate + circleRate + centerRectRate))*270.0f/circleRate);
            }
        }
    }

    /**
     * Inside 260..275 the final stub grows toward its end. From exactly 275 onward, a fixed line
     * to a point near that end closes the path.
     */
    private void setArrowRectShapeDrawPos(float max, float fragmentCount){
        if(fragmentCount > shortRectRate + 2 * circleRate + centerRectRate && fragmentCount < (shortRectRate + max + 2 * circleRate + centerRectRate)) {
            tmp = (fragmentCount - (shortRectRate + 2 * circleRate + centerRectRate)) / arrowRectRate;
            path.lineTo(viewWidth/2 -(baseShape.getWidth() * 0.13f - baseShape.getWidth() * 0.0725f*tmp) - baseShapeWidth,
                    viewHeight/2 -(baseShape.getHeight() *0.3f - baseShape.getHeight()*0.175f*tmp) - baseShapeHeight);
        }else if(fragmentCount >= shortRectRate + 2 * circleRate + centerRectRate + max ){
                path.lineTo(viewWidth / 2 - baseShape.getWidth() * 0.055f - baseShapeWidth, viewHeight / 2 - baseShape.getHeight() * 0.12f - baseShapeHeight);
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // init runs on the first draw, when the view has a size, and is skipped afterwards because
        // viewHeight is then nonzero.
        if(viewHeight == 0)
            init();
        canvas.drawBitmap(baseShape, baseShapeWidth, 0, basePaint);

        // Head pass: strokes the path from the start up to fragment onto the layer.
        setShortRectShapeDrawPos(shortRectRate, fragment);
        setRightCircleAngle(circleRate, fragment);
        setCenterRectShapeDrawPos(centerRectRate, fragment);
        setLeftCircleAngle(circleRate, fragment);
        setArrowRectShapeDrawPos(arrowRectRate, fragment);
        tempCanvas.drawPath(path, basePaint);

        // Tail pass: erases from the start up to eraseFragment, leaving only the band between tail
        // and head.
        setShortRectShapeDrawPos(shortRectRate, eraseFragment);
        setRightCircleAngle(circleRate, eraseFragment);
        setCenterRectShapeDrawPos(centerRectRate, eraseFragment);
        setLeftCircleAngle(circleRate, eraseFragment);
        setArrowRectShapeDrawPos(arrowRectRate, eraseFragment);
        tempCanvas.drawPath(path, erasePaint);

        // The tail is ahead of the head after the head wraps from 300 back to 0, and also during
        // the start delay. In that case the tail pass has also wiped the new head, so the head is
        // drawn again. With the 45-fragment lag the head then lies within the first two segments,
        // so only those two are rebuilt.
        if(eraseFragment > fragment) {
            setShortRectShapeDrawPos(shortRectRate, fragment);
            setRightCircleAngle(circleRate, fragment);
            tempCanvas.drawPath(path, basePaint);
        }

        tempCanvas.drawBitmap(baseShape, 0, 0, maskPaint);
        canvas.drawBitmap(clearBitmap, baseShapeWidth, 0, basePaint);
    }
    /**
     * ScaleToFit.CENTER scales uniformly by the smaller of the two ratios. The filtered result has
     * the scaled size, for example 600x300 for a 200x100 drawable in a 600x600 view.
     */
    private void getBitmaps(Bitmap bmp, final int width, final int height) {
        matrix.reset();
        matrix.setRectToRect(new RectF(0.0f, 0.0f, bmp.getWidth(), bmp.getHeight()),
                new RectF(0.0f, 0.0f, width, height), Matrix.ScaleToFit.CENTER);

        baseShape = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }
}
