/*
 * Draws a map scale bar with its label; subclasses supply the bar shape. setScaleBarPos must run
 * before anything is drawn: it pads the given rect, derives the text sizes and lets the subclass
 * compute its bar parameters. Each onDraw asks GTMapViewer for the scale label and bar length that
 * fit the container, converts the length from engine to view pixels and has the subclass recompute
 * positions. It then draws the subclass bar and the label centred on it. Subclasses fill the three
 * abstract hooks and share mPaint, mAlpha, mScalebarRect, mScaleBarSize, mScaleBarMiddleX and
 * mTextYPos with this class.
 */
package com.lanvedex.mapviewer.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.IntegerWrapper;

/**
 * Base class for drawing the map scale bar and its label.
 */
public abstract class ScalebarDrawer {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 1;
    public static final int ALIGN_CENTER = 2;
    private float SCALEBAR_PADDING_PERCENT = 0.05f;
    protected Paint mPaint;
    protected float SCALEBAR_THICKNESS;
    protected float SCALEBAR_OUTLINE_THICKNESS;
    protected float SCALEBAR_TEXT_HEIGHT;
    protected int mAlpha = 255;
    protected int mTextColor = Color.BLACK;
    protected int mTextOutlineColor = Color.WHITE;
    protected int mScaleBarAlignment = ALIGN_LEFT;
    protected RectF mScalebarRect = null;
    /**
     * Bar length in view pixels after onDraw; reset to zero whenever a new position is set.
     */
    protected IntegerWrapper mScaleBarSize = new IntegerWrapper(0);
    protected float mScaleBarMiddleX = 0;
    protected float mTextYPos = 0;
    private TextPaint mTextPaint;
    private float SCALEBAR_TEXT_OUTLINE;
    private float mResizeFactor;
    private int SCALEBAR_CONTAINER_WIDTH;
    private String mScaleValue;

    public ScalebarDrawer(int alignment, float resizeFactor) {
        super();
        mScaleBarAlignment = alignment;
        mResizeFactor = resizeFactor;
        initScaleBar();
    }

    /**
     * Initialisiert die Maßstablinie
     */
    private void initScaleBar() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setDither(true);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setStrokeJoin(Paint.Join.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setDither(true);

        // setElegantTextHeight only exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTextPaint.setElegantTextHeight(true);
        }
    }

    /**
     * Setzt die Transparenz des Controls
     *
     * @param alpha 0-255
     */

    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    protected void onDraw(Canvas canvas) {
        if (mScalebarRect != null) {
            int oldSize = mScaleBarSize.getValue();
            // container width converted to engine pixels
            int scaleContainerPixelWidth = (int) (((float) SCALEBAR_CONTAINER_WIDTH - SCALEBAR_OUTLINE_THICKNESS) * mResizeFactor);
            String value = GTMapViewer.getInstance().getMapScaleWidth(scaleContainerPixelWidth, mScaleBarSize);
            mScaleValue = value;

            // bar width converted back to view pixels
            mScaleBarSize = new IntegerWrapper((int) (mScaleBarSize.getValue() / mResizeFactor));
            if (!mScaleBarSize.equals(oldSize)) {
                calculateDrawPositions();
            }
            drawBar(canvas);
            drawText(canvas);
        }
    }


    protected void drawText(Canvas canvas) {
        //Draw text outline
        mTextPaint.setStyle(Paint.Style.STROKE);
        // The outline is stroked first so the fill drawn afterwards sits inside it; alpha is set
        // again after each setColor because setColor replaces the alpha.
        mTextPaint.setColor(mTextOutlineColor);
        mTextPaint.setAlpha(mAlpha);
        mTextPaint.setStrokeWidth(SCALEBAR_TEXT_OUTLINE);
        canvas.drawText(mScaleValue, mScaleBarMiddleX, mTextYPos, mTextPaint);

        //Draw text fill
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setAlpha(mAlpha);
        mTextPaint.setStrokeWidth(0);
        canvas.drawText(mScaleValue, mScaleBarMiddleX, mTextYPos, mTextPaint);
    }


    /**
     * Computes the x position where the bar starts, depending on the alignment.
     *
     * @param offset extra width added to the bar
     * @return start x position of the bar
     */
    protected float getBarStartXpos(float offset) {
        float startPosX;
        // Cases 0 and 1 match ALIGN_LEFT and ALIGN_RIGHT, and any other value centres the bar;
        // e.g. a centre of 100 with a 160 px bar and no offset starts at 20.
        switch (mScaleBarAlignment) {
            case 0:
                startPosX = mScalebarRect.left + offset / 2f;
                break;
            case 1:
                startPosX = mScalebarRect.right - (mScaleBarSize.getValue() + offset);
                break;
            default:
                startPosX = mScalebarRect.centerX() - (mScaleBarSize.getValue() + offset) / 2f;
                break;
        }
        return startPosX;
    }

    /**
     * Computes the x position of the middle of the bar.
     *
     * @param startPosX start x position of the bar
     * @param offset extra width added to the bar
     * @return middle x position of the bar
     */
    protected float getMiddlePosX(float startPosX, float offset) {
        return startPosX + (mScaleBarSize.getValue() + offset) / 2f;
    }

    public void setScaleBarPos(RectF rect) {
        mScalebarRect = rect;
        mScaleBarSize = new IntegerWrapper(0);

        if (mScalebarRect != null) {
            // inset pads each side, shrinking the rect by 10 % in each direction, and changes the
            // caller's RectF in place; e.g. 200x40 becomes 180x36, giving a text height of 18 and
            // a text outline of 2.7.
            mScalebarRect.inset(mScalebarRect.width() * SCALEBAR_PADDING_PERCENT, mScalebarRect.height() * SCALEBAR_PADDING_PERCENT);
            SCALEBAR_CONTAINER_WIDTH = (int) mScalebarRect.width();
            SCALEBAR_TEXT_HEIGHT = mScalebarRect.height() / 2;
            mTextPaint.setTextSize(SCALEBAR_TEXT_HEIGHT);
            SCALEBAR_TEXT_OUTLINE = SCALEBAR_TEXT_HEIGHT * 0.15f;
            calculateBarParameters();
        }
    }

    public boolean scaleBarPosInited() {
        return mScalebarRect != null;
    }

    protected abstract void calculateBarParameters();

    protected abstract void calculateDrawPositions();

    protected abstract void drawBar(Canvas canvas);

}
