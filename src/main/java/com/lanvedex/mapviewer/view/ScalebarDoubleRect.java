/*
 * Draws the scale bar as a two-tone block. The outer rectangle is black left of the middle and
 * white right of it, and an inset inner rectangle repeats this with the colours swapped, so each
 * half shows a thin border of the opposite colour.
 */
package com.lanvedex.mapviewer.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class ScalebarDoubleRect extends ScalebarDrawer {
    RectF mOutRect = new RectF();
    RectF mInnerRect = new RectF();
    protected float INNERRECT_OFFSET;

    public ScalebarDoubleRect(int alignment, float resizeFactor) {
        super(alignment, resizeFactor);
    }

    @Override
    protected void calculateDrawPositions() {
        float startPosX = getBarStartXpos(0);
        mScaleBarMiddleX = getMiddlePosX(startPosX, 0);

        mOutRect.left = startPosX;
        // The bar starts 60 % of the way down the padded rect; e.g. a 36 px high rect puts it 21.6
        // px below the top, with a thickness of 10.8 px.
        mOutRect.top = mScalebarRect.top + (mScalebarRect.height() * 0.6f);
        mOutRect.bottom = mOutRect.top + SCALEBAR_THICKNESS;
        mOutRect.right = startPosX + mScaleBarSize.getValue();

        mInnerRect.set(mOutRect);
        // inset shrinks both sides, so for that 10.8 px bar the inner rect is 2 * 1.62 px smaller
        // in each direction.
        mInnerRect.inset(INNERRECT_OFFSET, INNERRECT_OFFSET);
    }

    @Override
    protected void drawBar(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);

        //draw bar
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(mAlpha);
        canvas.drawRect(mOutRect.left, mOutRect.top, mScaleBarMiddleX, mOutRect.bottom, mPaint);

        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(mAlpha);
        canvas.drawRect(mScaleBarMiddleX, mOutRect.top, mOutRect.right, mOutRect.bottom, mPaint);

        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(mAlpha);
        canvas.drawRect(mInnerRect.left, mInnerRect.top, mScaleBarMiddleX, mInnerRect.bottom, mPaint);

        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(mAlpha);
        canvas.drawRect(mScaleBarMiddleX, mInnerRect.top, mInnerRect.right, mInnerRect.bottom, mPaint);
    }

    @Override
    protected void calculateBarParameters() {

        SCALEBAR_THICKNESS = mScalebarRect.height() * 0.3f;
        INNERRECT_OFFSET = SCALEBAR_THICKNESS * 0.15f;
        // With no outline, onDraw converts the full container width into engine pixels.
        SCALEBAR_OUTLINE_THICKNESS = 0;
        mTextYPos = mScalebarRect.bottom - mScalebarRect.height() / 2f;
    }

}
