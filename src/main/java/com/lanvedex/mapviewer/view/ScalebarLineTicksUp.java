/*
 * Draws the scale bar as a stroked path: a baseline with upward ticks at both ends and a shorter
 * tick at the middle. The path is stroked twice, first in black at twice the bar thickness and
 * then in white on top, so the white line gets a black border. The label uses the opposite
 * colours.
 */
package com.lanvedex.mapviewer.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

public class ScalebarLineTicksUp extends ScalebarDrawer {

    private Path mScaleBarPath = new Path();
    private float SCALEBAR_MIDDLE_MARKER_HEIGHT;
    private float SCALEBAR_START_END_MARKER_HEIGHT;

    public ScalebarLineTicksUp(int alignment, float resizeFactor) {
        super(alignment, resizeFactor);
        mTextColor = Color.WHITE;
        mTextOutlineColor = Color.BLACK;
    }

    @Override
    protected void calculateDrawPositions() {
        fillScaleBarPath();
    }

    @Override
    protected void drawBar(Canvas canvas) {
        //draw scalebar outline
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(mAlpha);
        mPaint.setStrokeWidth(SCALEBAR_OUTLINE_THICKNESS);
        canvas.drawPath(mScaleBarPath, mPaint);

        //draw scalebar
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(mAlpha);
        mPaint.setStrokeWidth(SCALEBAR_THICKNESS);
        canvas.drawPath(mScaleBarPath, mPaint);
    }

    @Override
    protected void calculateBarParameters() {
        SCALEBAR_THICKNESS = SCALEBAR_TEXT_HEIGHT * 0.15f;
        // E.g. a text height of 18 gives a 2.7 px line with a 5.4 px outline, and a 36 px high
        // rect gives 10.8 px end ticks and a 5.4 px middle tick.
        SCALEBAR_OUTLINE_THICKNESS = SCALEBAR_THICKNESS * 2;
        SCALEBAR_START_END_MARKER_HEIGHT = mScalebarRect.height() * 0.3f;
        SCALEBAR_MIDDLE_MARKER_HEIGHT = mScalebarRect.height() * 0.15f;
        mTextYPos = mScalebarRect.bottom - (SCALEBAR_START_END_MARKER_HEIGHT + SCALEBAR_OUTLINE_THICKNESS);
    }

    /**
     * Aktualisiere den Darstellungspfad für die ScaleBar
     */
    private void fillScaleBarPath() {
        mScaleBarPath.reset();

        // Half the outline width is kept clear at the bottom so the wide black stroke stays inside
        // the rect.
        float borderLine = SCALEBAR_OUTLINE_THICKNESS / 2f;
        float bottomY = mScalebarRect.bottom - borderLine;
        float startPosX = getBarStartXpos(borderLine);

        mScaleBarMiddleX = getMiddlePosX(startPosX, borderLine);

        // The path runs down the start tick, along the baseline to the middle, up the middle tick
        // and back, along to the end, then up the end tick.
        mScaleBarPath.moveTo(startPosX, bottomY - SCALEBAR_START_END_MARKER_HEIGHT);
        mScaleBarPath.lineTo(startPosX, bottomY);
        mScaleBarPath.lineTo(mScaleBarMiddleX, bottomY);

        mScaleBarPath.lineTo(mScaleBarMiddleX, bottomY - SCALEBAR_MIDDLE_MARKER_HEIGHT);
        mScaleBarPath.lineTo(mScaleBarMiddleX, bottomY);
        mScaleBarPath.lineTo(startPosX + mScaleBarSize.getValue(), bottomY);
        mScaleBarPath.lineTo(startPosX + mScaleBarSize.getValue(), bottomY - SCALEBAR_START_END_MARKER_HEIGHT);
    }

}
