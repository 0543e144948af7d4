/*
 * Draws a power gauge as up to 24 arc segments, 11 degrees each with 1-degree gaps, along a
 * 288-degree track: green segments for the outer value, orange gradient segments for the inner
 * value, then a thin white arc for the rest. The text paints are recolored white.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class CircleView extends CircleViewBase {
	/**
	 * Full scale of the track: at 50 units per segment it gives 24 segments, and 24 times 12
	 * degrees is 288, the track length used below.
	 */
	private static final int MAX_POWER = 1200;

	private Paint mWhiteThinLinePaint;
	private Paint mGreenLinePaint;
	private Paint mHighSpeedLinePaint;

	private RectF mArrowOval = null;
	float mCenterWidth;
	float mCenterHeight;

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initColors() {
		super.initColors();
		mNumericValuePaint.setColor(SkinHelper.getColor(getContext(),
				R.color.color_white));
		mNumericValueTitlePaint.setColor(SkinHelper.getColor(getContext(),
				R.color.color_white));
		mNumericValueUnitPaint.setColor(SkinHelper.getColor(getContext(),
				R.color.color_transparent_white));
	}

	@Override
	protected void drawArcObject(Canvas canvas) {

		// The paints and the oval are built once, on the first draw, from that canvas's size; the
		// oval is a circle whose radius is 90% of half the smaller side.
		if (mArrowOval == null) {
			mCenterWidth = (canvas.getWidth() / 2);
			mCenterHeight = (canvas.getHeight() / 2);

			mWhiteThinLinePaint = new Paint();
			mWhiteThinLinePaint.setAntiAlias(true);
			mWhiteThinLinePaint.setStrokeWidth(5);
			mWhiteThinLinePaint.setStyle(Paint.Style.STROKE);
			mWhiteThinLinePaint.setColor(Color.WHITE);

			mGreenLinePaint = new Paint();
			mGreenLinePaint.setAntiAlias(true);
			mGreenLinePaint.setStrokeWidth(40);
			mGreenLinePaint.setStyle(Paint.Style.STROKE);
			mGreenLinePaint.setColor(getResources().getColor(
					R.color.color_dashboard_green));

			mHighSpeedLinePaint = new Paint();
			mHighSpeedLinePaint.setAntiAlias(true);
			mHighSpeedLinePaint.setStrokeWidth(40);
			mHighSpeedLinePaint.setStyle(Paint.Style.STROKE);

			float w = 0.9f;
			float r = Math.min(mCenterWidth, mCenterHeight) * w;
			mArrowOval = new RectF();
			mArrowOval.set(mCenterWidth - r, mCenterHeight - r, mCenterWidth + r,
					mCenterHeight + r);
		}

		// Each segment stands for 50 units of power
		int outerValue = (int) (0.02f * mOuterValue);
		// Outer is clamped to 24 first and inner only gets what remains, so outer wins when the
		// sum overflows; e.g. outer 600 and inner 500 give 12 and 10 segments, while outer 1000
		// and inner 500 give 20 and 4.
		int maxOuterValue = MAX_POWER / 50;
		outerValue = Math.min(outerValue, maxOuterValue);

		int innerValue = (int) (0.02f * mInnerValue);
		int maxInnerValue = MAX_POWER / 50 - outerValue;
		innerValue = Math.min(innerValue, maxInnerValue);

		for (int j = 0; j < outerValue + innerValue; j++) {
			Path arcPath = new Path();
			// Segment j starts at 12j - 234 degrees, measured clockwise from three o'clock, so the
			// track runs from -234 to 54 and its 72-degree opening sits at the bottom.
			arcPath.addArc(mArrowOval, 12 * j - 234, 11);
			if (j < outerValue)
				canvas.drawPath(arcPath, mGreenLinePaint);
			else {
				int[] orangeGradient = new int[] {
						getResources().getColor(
								R.color.color_dashboard_orange_start),
						getResources().getColor(
								R.color.color_dashboard_orange_end) };
				float[] positions = new float[] { 0.15f, 0.65f };
				Shader valueGradient = new SweepGradient(getWidth() / 2,
						getHeight() / 2, orangeGradient, positions);

				Matrix gradientMatrix = new Matrix();
				// Rotating the sweep gradient by 90 plus 12 degrees per green segment moves the
				// orange color ramp along with the point where the orange run begins.
				gradientMatrix.setRotate(90 + outerValue * 12, getWidth() / 2,
						getHeight() / 2);

				valueGradient.setLocalMatrix(gradientMatrix);
				mHighSpeedLinePaint.setShader(valueGradient);

				canvas.drawPath(arcPath, mHighSpeedLinePaint);
			}
		}

		Path whiteArcPath = new Path();
		int filledDegrees = (11 + 1) * (innerValue + outerValue);
		// The white arc picks up where the last filled segment ends; with 22 segments
		// filledDegrees is 264, so it starts at 29 degrees and sweeps the remaining 24.
		whiteArcPath.addArc(mArrowOval, filledDegrees - 1 - 234, 288 - filledDegrees);
		canvas.drawPath(whiteArcPath, mWhiteThinLinePaint);
	}

	@Override
	protected void drawTexts(Canvas canvas) {
		// Center of the view
		PointF pC = getCenter();
		// Draw text inside our circle
		float yPos = pC.y;
		canvas.drawText(String.format("%.1f", mNumericValue), pC.x, yPos,
				mNumericValuePaint);
		// The title sits two steps below the value (half the value's text height plus 8dp, then
		// half plus 5dp), and the unit only one step below, between them.
		yPos += mNumericValueBounds.height() / 2 +  ViewHelper.dpToPx(8);
		yPos += mNumericValueBounds.height() / 2 + ViewHelper.dpToPx(5);
		canvas.drawText(mNumericValueTitle, pC.x, yPos, mNumericValueTitlePaint);
		yPos = pC.y;
		yPos += mNumericValueBounds.height() / 2 + ViewHelper.dpToPx(8);
		canvas.drawText(mNumericValueUnit, pC.x, yPos, mNumericValueUnitPaint);
	}
}
